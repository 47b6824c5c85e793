/*
 * Draws a selectable character on the large map and animates a name-and-price bubble sliding out
 * of it on focus and back in when focus leaves. The images and fonts are static and loaded once,
 * by the first instance, for all instances. configure must run before painting, since it sets the
 * portrait that gives the size. bubbleState goes 0→1→2 after onRefresh and 2→3→0 after
 * onDeactivated, with each paint moving the bubble 6 pixels.
 */
package game;

import com.game.tool.BitmapFont;
import com.game.tool.GameUtil;
import com.app.ui.Screen;
import com.app.ui.ScreenListener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MapNpc extends Screen implements ScreenListener {// 表示地图中可以选择的

    public static String[] npcNames = {"静叶", "灵梦", "爱丽丝"};
    public static Image bubbleImage;
    public static BitmapFont nameFont;
    public static BitmapFont numberFont;
    public static Image outlineImage;
    public int bubbleState = 0;
    int frame;
    boolean flipped;
    Image portrait;
    int npcIndex;
    int price;

    /**
     * Resetting frame makes every slide start from its first step.
     */
    public void setState(int newState) {
        bubbleState = newState;
        frame = 0;
    }

    public MapNpc() {
        super("大地图中NPC");
        // Only the first constructed instance loads the shared resources.
        if (bubbleImage == null) {
            bubbleImage = GameUtil.getImage(155);
            nameFont = new BitmapFont(GameUtil
                    .getImage(156), "静叶爱丽丝灵梦天宇", 11, 11);
            nameFont.setSpacing(1);
            nameFont.setAlignment(2);
            numberFont = new BitmapFont(GameUtil
                    .getImage(157), "0123456789gp", 6, 7);
            numberFont.setSpacing(1);
            numberFont.setAlignment(2);
            outlineImage = GameUtil.getImage(123);
        }
    }

    public void configure(int npcIndex, int x, int y, int price,
                          boolean flipped) {
        this.npcIndex = npcIndex;
        this.flipped = flipped;

        // npcIndex must be 0–2; otherwise portrait keeps its previous image, or stays null on the
        // first call.
        switch (npcIndex) {
            case 0:
                portrait = GameUtil.getImage(151);
                break;
            case 1:
                portrait = GameUtil.getImage(152);
                break;
            case 2:
                portrait = GameUtil.getImage(153);
                break;
        }

        this.price = price;

        setPosition(x, y);
        setWidth(portrait.getWidth());
        setHeight(portrait.getHeight());
        setListener(this);
    }

    public void paint(Graphics g) {
        switch (bubbleState) {
            case 0:
                g.drawImage(portrait, getX(),
                        getY(), 0);
                break;
            case 1:
                // When flipped, the bubble slides left, starting with its right edge on the
                // portrait's right edge.
                if (flipped) {
                    drawBubble(g, getX() + getWidth()
                            - bubbleImage.getWidth() - frame * 6, getY());
                } else {
                    drawBubble(g, getX() + frame * 6,
                            getY());
                }

                // The slide lasts width/6 paints, e.g. a 48-pixel portrait gives 8 steps covering
                // 48 pixels, then holds in state 2.
                if (++frame >= getWidth() / 6) {
                    setState(2);
                }

                g.drawImage(portrait, getX(),
                        getY(), 0);

                drawOutline(g, getX() + 24,
                        getY() + 24);
                break;
            // Fully out: the bubble sits just beside the portrait, on the left when flipped,
            // otherwise on the right.
            case 2:
                if (flipped) {
                    drawBubble(g, getX()
                            - bubbleImage.getWidth(), getY());
                } else {
                    drawBubble(g, getX() + getWidth(),
                            getY());
                }

                g.drawImage(portrait, getX(),
                        getY(), 0);

                drawOutline(g, getX() + 24,
                        getY() + 24);
                break;
            // Reverse of state 1: the offset starts at (width/6)*6 and shrinks to 0, then returns
            // to state 0.
            case 3:
                if (flipped) {
                    drawBubble(g, getX() + getWidth()
                            - bubbleImage.getWidth() - (getWidth() / 6 - frame) * 6,
                            getY());
                } else {
                    drawBubble(g, getX() + (getWidth() / 6 - frame) * 6, getY());
                }

                if (++frame >= getWidth() / 6) {
                    setState(0);
                }

                g.drawImage(portrait, getX(),
                        getY(), 0);
                break;
        }
    }

    public void drawBubble(Graphics g, int x, int y) {
        g.drawImage(bubbleImage, x, y, 0);
        nameFont.drawText(g, npcNames[npcIndex],
                x + 27, y + 16);
        numberFont.drawText(g, "" + price + " gp",
                x + 27, y + 28);
    }

    public void drawOutline(Graphics g, int x, int y) {
        // Saves the clip so it can be restored, so only the 32×24 corner of outlineImage is drawn
        // and later drawing is not clipped.
        int oldSX = g.getClipX();
        int oldSY = g.getClipY();
        int oldSW = g.getClipWidth();
        int oldSH = g.getClipHeight();
        g.setClip(x, y, 32, 24);
        g.drawImage(outlineImage, x, y, 0);
        g.setClip(oldSX, oldSY, oldSW, oldSH);
    }

    public void onOpened(Screen prev) {
    }

    public void onPaused(Screen next) {
    }

    public void onResult(Screen from, int cmd) {
    }

    public void onClosed(Screen to) {
    }

    /**
     * Gaining focus starts the slide-out.
     */
    public void onRefresh(Screen from) {
        setState(1);
    }

    public void onDeactivated(Screen from) {
        setState(3);
    }
}

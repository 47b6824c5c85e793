/*
 * One line in a choice list, one small-font height plus 2 pixels tall. It draws its label in
 * MahjongGameScreen.fillColor with the inverse colour as outline, over a white bar while focused.
 */
package game;

import com.game.tool.GameUtil;
import com.app.ui.Screen;
import com.app.ui.ScreenListener;

import exterior.GameScene;

import javax.microedition.lcdui.Graphics;

class OptionItem extends Screen implements ScreenListener {// 表示选项对象

    public String label;
    public boolean focused;

    public OptionItem() {
        super("选项");
        setHeight(GameScene.smallFont.getHeight() + 2);
        setListener(this); 
    }

    public void setLabel(String text) {
        label = text;
    }

    public void paint(Graphics g) {
        if (focused) {
            g.setColor(0xffffff);
            g.fillRect(getX(), getY(),
                    getWidth(), getHeight());
        }

        // XOR with 0xffffff inverts each RGB channel, e.g. 0x000000 becomes an outline of
        // 0xffffff.
        GameUtil.drawOutlinedString(g, MahjongGameScreen.fillColor,
                MahjongGameScreen.fillColor ^ 0xffffff, label, getX(), getY(),
                0);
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
     * Focus comes only through these refresh and deactivate callbacks.
     */
    public void onRefresh(Screen from) {
        focused = true;
    }

    public void onDeactivated(Screen from) {
        focused = false;
    }
}

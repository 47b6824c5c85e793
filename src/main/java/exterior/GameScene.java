/*
 * Base for screens run by GameCanvas: initialize copies the screen size and selects the small font
 * before calling setup, and paint stores the frame's Graphics and applies the font before calling
 * drawFrame. The input hooks do nothing unless a subclass overrides them.
 */
package exterior;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class GameScene {

    public static Font smallFont = Font.getFont(0, 0, Font.SIZE_SMALL);
    public static Font mediumFont = Font.getFont(0, 0, Font.SIZE_MEDIUM);
    public static Font largeFont = Font.getFont(0, 0, Font.SIZE_LARGE);
    /**
     * It is replaced on every paint, so helpers such as fillBackground work only when called from
     * within drawFrame.
     */
    public Graphics graphics;
    public int width;
    public int height;
    public Font font;

    public void initialize() {
        this.width = GameCanvas.screenWidth;
        this.height = GameCanvas.screenHeight;

        this.font = smallFont;
        setup();
    }

    /**
     * setup game data
     */
    public abstract void setup();

    /**
     * draw the frame
     */
    public void paint(Graphics graphics, int currentKey, int pendingKey) {
        this.graphics = graphics;

        this.graphics.setFont(this.font);
        drawFrame(currentKey, pendingKey);
    }

    public abstract void drawFrame(int currentKey, int pendingKey);

    public abstract void onPause();

    public abstract void onDestroy();

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    protected void onKeyReleased(int keyCode) {
    }

    protected void onKeyPressed(int keyCode) {
    }

    /**
     * The clip is reset to the full screen first, so clipping left over from earlier in the frame
     * cannot leave parts unfilled.
     */
    public void fillBackground(int color) {
        this.graphics.setClip(0, 0, this.width, this.height);
        this.graphics.setColor(color);
        this.graphics.fillRect(0, 0, this.width, this.height);
    }
}

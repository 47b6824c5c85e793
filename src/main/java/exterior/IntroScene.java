/*
 * Intro screen paced by a frame counter: each frame clears to white, stage 0 reveals a logo and
 * then moves to stage 1, and stage 1 shows a loading graphic before requesting scene 1.
 */
package exterior;

import com.game.tool.GameUtil;

import javax.microedition.lcdui.Image;

public class IntroScene extends GameScene {

    private int frame = 0;
    /**
     * Values other than 0 and 1 match no case, so drawFrame then paints only the white background.
     */
    private int stage = 2;
    public Image logo;
    public Image progressBar;
    public Image overlay;

    public void setup() {
    }

    public void drawFrame(int currentKey, int pendingKey) {
        this.frame++;

        fillBackground(16777215);

        switch (this.stage) {
            case 0:
                drawLogo(pendingKey);
                break;
            case 1:
                drawLoading(pendingKey);
        }

    }

    private void drawLogo(int pendingKey) {
        if (this.logo == null) {
            this.logo = GameUtil.getImage(0);
        }

        // Anchor 3 is HCENTER|VCENTER, which centres the logo on the screen.
        this.graphics.drawImage(this.logo, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);

        int sx = GameCanvas.screenWidth / 2 - this.logo.getWidth() / 2;
        int sy = GameCanvas.screenHeight / 2 - this.logo.getHeight() / 2 + 60;
        int width = this.logo.getWidth();
        int height = this.logo.getHeight() - 60;

        this.graphics.setColor(16777215);
        // The white cover starts 60 px below the logo's top and slides right 8 px per frame to
        // uncover it; by frame 15 it has moved 120 px.
        this.graphics.fillRect(sx + this.frame * 8, sy, width, height);

        // The counter is reset and the image dropped, so the loading stage starts counting again
        // from frame 1.
        if (this.frame >= 15) {
            this.frame = 0;
            this.logo = null;
            this.stage = 1;
        }
    }

    private void drawLoading(int pendingKey) {
        if (this.progressBar == null) {
            this.progressBar = GameUtil.getImage(1);
            this.overlay = GameUtil.getImage(2);
        }

        int sx = GameCanvas.screenWidth / 2 - this.progressBar.getWidth() / 2;
        int sy = GameCanvas.screenHeight / 2 - this.progressBar.getHeight() / 2;
        int width = this.progressBar.getWidth();
        int yr = 10;

        this.graphics.drawImage(this.progressBar, sx, sy, 0);
        this.graphics.drawImage(this.overlay, 0, 0, 0);

        this.graphics.setColor(16777215);
        // On frames 1 to 9, ten white strips spaced 10 px apart are drawn (10 - frame) px tall, so
        // they shrink one pixel per frame (7 px on frame 3) and uncover the bar.
        if (this.frame < 10) {
            int i = 0;
            for (int j = 10; i < j; i++) {
                this.graphics.fillRect(sx, sy + i * yr, width, yr - this.frame);
            }

        }

        // The request takes effect at the canvas's next paint, which runs onDestroy below.
        if (this.frame == 15) {
            this.progressBar = null;
            GameCanvas.getInstance().requestScene(1);
        }
    }

    public void onPause() {
    }

    /**
     * Image resources obtained through GameUtil are released when the canvas replaces this scene.
     */
    public void onDestroy() {
        GameUtil.release();
    }
}

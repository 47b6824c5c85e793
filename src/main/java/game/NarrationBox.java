/*
 * Shows narration text in a box drawn from a tiled 16-pixel image, resized to fit the text and
 * centered vertically. drawOpening and drawClosing grow and shrink a tiled block over six frames.
 * A nonzero result code resumes the paused ScriptEngine.
 */
package game;

import exterior.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class NarrationBox extends com.app.ui.TextScreen implements com.app.ui.ScreenListener {
  int columns; // width in tiles
  int rows; // height in tiles
  int textHeight; // text area height in pixels
  Image tileImage;

  public NarrationBox() {
    super("旁白框");
    tileImage = com.game.tool.GameUtil.loadJpeImage("24");
    // Leaves border room. Example: a 240 px screen gives 12 columns and a box of 14 tiles, 224 px.
    columns = GameCanvas.screenWidth / 16 - 3;
    setWidth((columns + 2) * 16);
    setTextBounds(8, 8, getWidth() - 16, 200);
  }

  public void init() {
    setListener(this);
    rows = 0;
    setTextAndResize("");
  }

  public void setTextAndResize(String text) {
    setText(text);
    textHeight = getPager().getContentHeight();
    // Height is rows plus two border tiles, so subtracting (rows + 2) * 8 centers it. Example:
    // content 48 px gives rows 3, height 80 and y = screenHeight/2 - 40.
    rows = textHeight / 16;
    setPosition(8, GameCanvas.screenHeight / 2 - (rows + 2) * 8);
    setHeight((rows + 2) * 16);
  }

  public void drawBackground(Graphics g2d) {
    com.game.tool.GameUtil.drawTiledImage(tileImage, g2d, 16, 16, 0, 0, columns, rows);
  }

  public void drawText(Graphics g2d) {
    g2d.setColor(MahjongGameScreen.fillColor);
    getPager().drawText(g2d, 0);
  }

  public void drawOpening(Graphics g2d) {
    // Frames are capped at 6. Each frame widens the block by two tiles and moves its corner 16 px
    // up and left, with height limited to rows.
    if (frames > 6)
      frames = 6;
    int tx = getWidth() / 2 - 16 - frames * 16;
    int ty = getHeight() / 2 - 16 - frames * 16;
    if (ty < 0)
      ty = 0;
    int tw = frames * 2;
    if (tw > rows)
      tw = rows;
    com.game.tool.GameUtil.drawTiledImage(tileImage, g2d, 16, 16, tx, ty, frames * 2, tw);
  }

  public void drawClosing(Graphics g2d) {
    // Mirrors drawOpening using 6 - frames; at frame 6 setMode(0) ends the closing.
    if (frames < 6) {
      int remaining = 6 - frames;
      int tx = getWidth() / 2 - 16 - remaining * 16;
      int ty = getHeight() / 2 - 16 - remaining * 16;
      if (ty < 0)
        ty = 0;
      int tw = remaining * 2;
      if (tw > rows)
        tw = rows;
      com.game.tool.GameUtil.drawTiledImage(tileImage, g2d, 16, 16, tx, ty, remaining * 2, tw);
    } else
      setMode(0);
  }

  public void onOpened(com.app.ui.Screen screen) {}
  public void onClosed(com.app.ui.Screen screen) {}
  public void onPaused(com.app.ui.Screen screen) {}
  public void onRefresh(com.app.ui.Screen screen) {}
  public void onDeactivated(com.app.ui.Screen screen) {}

  public void onResult(com.app.ui.Screen screen, int resultCode) {
    if (resultCode != 0)
      com.game.script.ScriptEngine.setPaused(false);
  }
}

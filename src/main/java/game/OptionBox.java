/*
 * Stacks option screens vertically inside a tiled box centered on screen. Key results 6 and 1 move
 * the selection with wrap-around. Key 8 stores the index in MahjongGameScreen.chosenIndex, hides
 * the box and resumes the script.
 */
package game;

import com.app.ui.ScreenGroup;
import exterior.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class OptionBox extends ScreenGroup implements com.app.ui.ScreenListener, com.app.ui.GroupListener {
  public Image image;
  int columns;
  int rows;

  public OptionBox() {
    super("选项框");
    columns = GameCanvas.screenWidth / 16 - 3;
    setWidth((columns + 2) * 16);
    image = com.game.tool.GameUtil.loadJpeImage("24");
  }

  public void init() {
    setGroupListener(this);
    setListener(this);
  }

  public void paint(Graphics g2d) {
    com.game.tool.GameUtil.drawTiledImage(image, g2d, 16, 16, getX(), getY(), columns, rows);
    // Translating to the box origin makes child positions relative to it; the translation is
    // undone afterwards.
    g2d.translate(getX(), getY());
    paintChildren(g2d);
    g2d.translate(-getX(), -getY());
  }

  public void onOpened(com.app.ui.Screen screen) {}
  public void onClosed(com.app.ui.Screen screen) {}
  public void onPaused(com.app.ui.Screen screen) {}
  public void onRefresh(com.app.ui.Screen screen) {}
  public void onDeactivated(com.app.ui.Screen screen) {}

  public void onResult(com.app.ui.Screen screen, int key) {
    int currentIndex = getIndex();
    switch (key) {
      case 6: // next option, wrapping to the first
        if (currentIndex == getCount() - 1)
          setIndex(0);
        else
          setIndex(currentIndex + 1);
        break;
      case 1: // previous option, wrapping to the last
        if (currentIndex == 0)
          setIndex(getCount() - 1);
        else
          setIndex(currentIndex - 1);
        break;
      case 8: // confirm selection
        MahjongGameScreen.chosenIndex = currentIndex;
        setVisible(false);
        com.game.script.ScriptEngine.setPaused(false);
        break;
    }
  }

  public void onChildAdded(ScreenGroup group) {
    // Only the newest child is placed, below the others. Example: heights 16, 16, 32 give a total
    // of 64, the last child at y = 40, rows 4 and box height 96.
    int count = getCount();
    int totalHeight = 0;
    for (int i = 0; i < count; i++)
      totalHeight += getChild(i).getHeight();
    com.app.ui.Screen lastChild = getChild(count - 1);
    lastChild.setPosition(8, 8 + totalHeight - lastChild.getHeight());
    lastChild.setWidth(getWidth() - 16);
    rows = totalHeight / 16;
    setHeight((rows + 2) * 16);
    setPosition(8, GameCanvas.screenHeight / 2 - getHeight() / 2);
  }

  public void onChildrenCleared(ScreenGroup group) {}
}

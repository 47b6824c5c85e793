/*
 * Shows a speaker name over a framed box at the bottom of the screen and reveals the text one
 * letter per paint, page by page. open picks the name and resets paging, and drawText records in
 * pageShown whether the current page is fully drawn. onResult reads that flag: it either completes
 * the page at once or turns to the next one. After the last page it resumes the script engine.
 */
package game;

import com.game.script.ScriptEngine;
import com.game.tool.BitmapFont;
import com.game.tool.GameUtil;
import com.app.ui.Screen;
import com.app.ui.ScreenListener;
import com.app.ui.TextScreen;

import exterior.GameScene;
import exterior.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class DialogBox extends TextScreen implements ScreenListener {

	Image frameImage;
	BitmapFont nameFont;
	String speakerName;
	int pageIndex;
	int letterIndex;
	int pageCount;
	boolean pageShown;

	public DialogBox() {
		super("对话框");
		frameImage = GameUtil.loadJpeImage("15");
		setPosition((GameCanvas.screenWidth - frameImage.getWidth()) / 2,
				GameCanvas.screenHeight - frameImage.getHeight());
		setWidth(frameImage.getWidth());
		setHeight(frameImage.getHeight());
		setTextBounds(8, 23, 221, 57);
		nameFont = new BitmapFont(GameUtil.getImage(0x009c),
				"静叶爱丽丝灵梦天宇", 11, 11);
		setFont(GameScene.smallFont);
		setListener(this);
	}

	public void open(int portraitIndex, String text) {
		// portraitIndex must be 0–3; any other value throws ArrayIndexOutOfBoundsException.
		speakerName = (new String[] { "静叶", "灵梦", "爱丽丝", "天宇" })[portraitIndex];
		setText(text);
		pageIndex = 0;
		letterIndex = 0;
		// Read after setText so the page count matches the new text.
		pageCount = getPager().getPageCount();
	}

	public void drawBackground(Graphics g) {
		g.drawImage(frameImage, 0, 0, 0);
		nameFont.drawText(g, speakerName, 19, 5);
	}

	public void drawText(Graphics g) {
		g.setColor(MahjongGameScreen.fillColor);
		// Post-increment, so each paint asks for one more letter than the last.
		pageShown = getPager().drawReveal(g, pageIndex, letterIndex++);
	}

	public void drawOpening(Graphics g) {
		int visibleWidth;
		if (frames > 2 * 3) {
			frames = 2 * 3;
		}

		// Slides the frame in over six steps, e.g. frames 0 draws it a full screen width to the
		// right, 3 at half, 6 at 0.
		visibleWidth = ((2 * 3) - frames) * GameCanvas.screenWidth / (2 * 3);
		g.drawImage(frameImage, visibleWidth, 0, 0);
	}

	public void drawClosing(Graphics g) {
		int visibleWidth = frames * GameCanvas.screenWidth / (2 * 3);
		g.drawImage(frameImage, visibleWidth, 0, 0);

		if (frames >= (2 * 3) - 1) {
			setMode(0);
		}
	}

	public void onOpened(Screen prev) {
	}

	public void onPaused(Screen next) {
	}

	public void onResult(Screen from, int cmd) {
		if (cmd != 0) {
			if (pageShown) {
				if (++pageIndex >= pageCount) {
					ScriptEngine.setPaused(false);
				} else {
					letterIndex = 0;
				}
			} else {
				// Jumps the reveal counter far past the page length, so the next draw can show the
				// whole page at once.
				letterIndex += 1000;
			}
		}
	}

	public void onRefresh(Screen from) {
	}

	public void onClosed(Screen to) {
	}

	public void onDeactivated(Screen from) {
	}

}

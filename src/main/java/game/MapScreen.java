/*
 * Paints the large map with its child screens on top and a shop label in the bottom-right corner.
 * It also turns commands from a child group into wrapping selection moves, a final choice, or
 * opening the shop. The constructor publishes the map image as MahjongGameScreen.backgroundImage.
 */
package game;

import com.game.script.ScriptEngine;
import com.game.tool.GameUtil;
import com.app.ui.Screen;
import com.app.ui.ScreenGroup;
import com.app.ui.ScreenListener;
import com.app.ui.ScreenManager;

import exterior.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MapScreen extends ScreenGroup implements ScreenListener {

	Image mapImage;

	public MapScreen() {
		super("大地图");
		mapImage = GameUtil.getImage(0x009a);
		MahjongGameScreen.backgroundImage = mapImage;
	}

	/**
	 * Kept apart from the constructor, so the listener is attached only when a caller asks.
	 */
	public void bindListener() {
		setListener(this);
	}

	public void paint(Graphics g) {
		g.drawImage(mapImage, 0, 0, 0);
		paintChildren(g);
		GameUtil.drawOutlinedString(g, 0xffffff, 0xff, "商店", GameCanvas.screenWidth - 2,
				GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
	}

	public void onOpened(Screen prev) {
	}

	public void onPaused(Screen next) {
	}

	public void onResult(Screen from, int cmd) {
		switch (cmd) {
		// Commands 1 and 2 step back and wrap, e.g. with 3 children index 0 becomes 2.
		case 1:
		case 2:
			ScreenGroup current = (ScreenGroup) from;
			if (current.getIndex() == 0) {
				current.setIndex(current.getCount() - 1);
			} else {
				current
						.setIndex(current.getIndex() - 1);
			}
			break;
		case 5:
		case 6:
			current = (ScreenGroup) from;
			// Commands 5 and 6 step forward, wrapping from the last index to 0.
			if (current.getIndex() == current.getCount() - 1) {
				current.setIndex(0);
			} else {
				current
						.setIndex(current.getIndex() + 1);
			}
			break;
		case 8:
			// Records the chosen index before resuming the script, so the script can read it.
			MahjongGameScreen.chosenIndex = ((ScreenGroup) from)
					.getIndex();
			ScriptEngine.setPaused(false);
			break;
		case -777:
			ShopScreen shop = new ShopScreen();
			// initialize must run before push, because it sets the listener and loads the images
			// paint needs.
			shop.initialize();
			ScreenManager.push(shop);
			break;
		}
	}

	public void onClosed(Screen to) {
	}

	public void onRefresh(Screen from) {
		setVisible(true);
	}

	public void onDeactivated(Screen from) {
		setVisible(false);
	}
}

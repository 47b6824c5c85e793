/*
 * Shop where the player buys five items. Their stock counts live in GameUtil.saveData entries 0–4
 * and the gold in an int at offset 6. Call initialize after construction and before showing the
 * screen, since it sets the listener and loads every image and font. paint lists each item with
 * its price and count, highlights the selection, and scrolls its description leftward in a loop.
 * paintWallet and handleWalletCommand work like paint and onResult but read and spend gold from
 * Card.money[0].
 */
package game;

import com.game.tool.BitmapFont;
import com.game.tool.GameUtil;
import com.app.ui.Screen;
import com.app.ui.ScreenListener;

import exterior.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopScreen extends Screen implements ScreenListener {

	/**
	 * char constants used as image IDs, widened to int when passed to GameUtil.getImage.
	 */
	static final char titleImageID = 158;
	static final char tileID = 102;
	Image titleImage;
	Image panelImage;
	Image tickImage;
	Image backImage;
	BitmapFont nameFont;
	BitmapFont priceFont;
	BitmapFont countFont;
	String[] itemNames;
	int[] prices;
	String[] descriptions;
	int selected;
	int scrollX;
	public Image tileImage;

	public ShopScreen() {
		super("商店");
		// The leading space or '*' is drawn as part of the name; '*' is in nameFont's character
		// set.
		itemNames = new String[] { " 换牌术", "*如意手", " 加倍卡", " 免战牌", "*望远镜" };
		prices = new int[] { 100, 200, 300, 300, 200 };
		descriptions = new String[] {
				"在麻将游戏开始时,自动弹出提示,游戏发牌之后,未出第一张牌之前使用,换玩家手中所有的牌.",
				"在麻将游戏中按1号键可以选择使用,每次使用重新摸一张牌,可在摸牌之后,未出牌之前使用.",
				"在麻将游戏开始时,自动弹出提示,游戏发牌之后,未出第一张牌之前使用,赢时番数×2,输了则不翻倍.",
				"在麻将游戏中按1号键可以选择使用,限在自己打出6张牌之前.在别人自摸或给人点炮时,输的分数减少50%.",
				"在麻将游戏中按1号键可以选择使用,在抓完牌,未打牌以前,可以看对手的牌,打出牌以后恢复." };
	}

	public void initialize() {
		setListener(this);
		// 先加载各种图像
		tileImage = GameUtil.getImage(tileID);
		titleImage = GameUtil.getImage(titleImageID);
		panelImage = GameUtil.loadJpeImage("19");
		backImage = GameUtil.loadJpeImage("16");
		tickImage = GameUtil.loadJpeImage("22");

		nameFont = new BitmapFont(GameUtil.getImage(162),
				"换牌术如意手加倍卡免战牌望远镜*", 16, 16);
		nameFont.setAlignment(1);
		priceFont = new BitmapFont(GameUtil.getImage(160), "0123456789.gp", 8,
				9);
		priceFont.setSpacing(2);
		priceFont.setAlignment(1);
		countFont = new BitmapFont(GameUtil.getImage(161), "0123456789", 10, 10);
		countFont.setSpacing(2);
		countFont.setAlignment(1);
		// Starts at the right edge so the description enters from the right.
		scrollX = GameCanvas.screenWidth;
		setOpaque(true);
	}

	public void paint(Graphics g) {
		// 先绘制背景
		drawBackground(g);
		// 绘制标题图像
		g.drawImage(titleImage, 9, 3, 0);
		// 获取面板的位置
		int panelX = (GameCanvas.screenWidth - panelImage.getWidth()) / 2;
		// Centred, then raised 20 pixels.
		int panelY = (GameCanvas.screenHeight - panelImage.getHeight()) / 2 - 20;
		g.drawImage(panelImage, panelX, panelY, 0);
		// 绘制返回位置
		g.drawImage(backImage, 0, 225, 0);
		GameUtil.drawOutlinedString(g, 0xffffff, 0xff, "返回", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5,
				Graphics.BOTTOM | Graphics.RIGHT);
		// 获取金钱
		int gold = GameUtil.readInt(GameUtil.saveData, 6);
		priceFont.drawText(g, gold + " gp", 235, panelY - 9);
		// Splits the panel height minus 6 into five rows, e.g. height 156 gives step 30 and row
		// centres at panelY+18, +48, +78 and so on.
		int step = (panelImage.getHeight() - 6) / 5;
		// 绘制功能
		for (int i = 0; i < itemNames.length; i++) {
			int py = panelY + 3 + step / 2 + i * step;
			if (selected == i) {
				int oldSX = g.getClipX();
				int oldSY = g.getClipY();
				int oldSW = g.getClipWidth();
				int oldSH = g.getClipHeight();
				// Clips to the panel's inner width so the last tick tile cannot overhang, then
				// restores the clip.
				g.setClip(panelX + 2, 0, panelImage.getWidth() - 4, GameCanvas.screenHeight);
				for (int j = panelX + 2; j < panelX + panelImage.getWidth() - 4; j += tickImage
						.getWidth()) {
					g.drawImage(tickImage, j, py, Graphics.VCENTER | Graphics.LEFT);
				}
				g.setClip(oldSX, oldSY, oldSW, oldSH);
			}
			nameFont.drawText(g, itemNames[i], panelX + 16, py);
			priceFont.drawText(g, prices[i] + " gp", panelX + 162, py);
			// Shows the owned count of item i, taken from the same save entry that a purchase
			// increments.
			countFont.drawText(g, "" + GameUtil.saveData[i], panelX + 212, py);
		}

		// 在下面绘制提示
		GameUtil.drawOutlinedString(g, 0xffffff, 0, descriptions[selected],
				scrollX, 260, 0);
		scrollX -= 2;
		// Once the text has moved its full width past the left edge, it restarts at the right.
		if (scrollX <= -g.getFont().stringWidth(descriptions[selected])) {
			scrollX = GameCanvas.screenWidth;
		}
	}
	public void paintWallet(Graphics g) {
		// 先绘制背景
		drawBackground(g);
		// 绘制标题图像
		g.drawImage(titleImage, 9, 3, 0);
		// 获取面板的位置
		int panelX = (GameCanvas.screenWidth - panelImage.getWidth()) / 2;
		int panelY = (GameCanvas.screenHeight - panelImage.getHeight()) / 2 - 20;
		g.drawImage(panelImage, panelX, panelY, 0);
		// 绘制返回位置
		g.drawImage(backImage, 0, 225, 0);
		GameUtil.drawOutlinedString(g, 0xffffff, 0xff, "返回", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5,
				Graphics.BOTTOM | Graphics.RIGHT);
		// 获取金钱
		int gold = Card.money[0];
		priceFont.drawText(g, gold + " gp", 235, panelY - 9);
		int step = (panelImage.getHeight() - 6) / 5;
		// 绘制功能
		for (int i = 0; i < itemNames.length; i++) {
			int py = panelY + 3 + step / 2 + i * step;
			if (selected == i) {
				int oldSX = g.getClipX();
				int oldSY = g.getClipY();
				int oldSW = g.getClipWidth();
				int oldSH = g.getClipHeight();
				g.setClip(panelX + 2, 0, panelImage.getWidth() - 4, GameCanvas.screenHeight);
				for (int j = panelX + 2; j < panelX + panelImage.getWidth() - 4; j += tickImage
						.getWidth()) {
					g.drawImage(tickImage, j, py, Graphics.VCENTER | Graphics.LEFT);
				}
				g.setClip(oldSX, oldSY, oldSW, oldSH);
			}
			nameFont.drawText(g, itemNames[i], panelX + 16, py);
			priceFont.drawText(g, prices[i] + " gp", panelX + 162, py);
			countFont.drawText(g, "" + GameUtil.saveData[i], panelX + 212, py);
		}

		// 在下面绘制提示
		GameUtil.drawOutlinedString(g, 0xffffff, 0, descriptions[selected],
				scrollX, 260, 0);
		scrollX -= 2;
		if (scrollX <= -g.getFont().stringWidth(descriptions[selected])) {
			scrollX = GameCanvas.screenWidth;
		}
	}

	public void drawBackground(Graphics g) {
		// Tiles the image every 15 pixels along the top row only.
		for (int i = 0; i < GameCanvas.screenWidth; i += 15) {
			g.drawImage(tileImage, i, 0, 0);
		}
	}

	public void onOpened(Screen prev) {
	}

	public void onPaused(Screen next) {
	}

	public void onResult(Screen from, int cmd) {
		switch (cmd) {
		case 1:
			// Clamped at 0; the scroll restarts only when the selection actually changed.
			selected--;
			if (selected < 0) {
				selected = 0;
			} else {
				scrollX = GameCanvas.screenWidth;
			}
			break;
		case 6:
			selected++;
			if (selected >= itemNames.length) {
				selected = itemNames.length - 1;
			} else {
				scrollX = GameCanvas.screenWidth;
			}
			break;
		case 8:
			int gold = GameUtil.readInt(GameUtil.saveData, 6);
			// A purchase needs enough gold and fewer than 99 owned, e.g. gold 250 and price 200
			// leave 50 and add one to the count.
			if (gold >= prices[selected] && GameUtil.saveData[selected] < 99) {
				GameUtil.saveData[selected]++;
				GameUtil.writeInt(gold - prices[selected], GameUtil.saveData, 6);
			}
			break;
		case -777:
			// Command -777 closes the shop.
			close();
			break;
		}

	}

	public void handleWalletCommand(Screen from, int cmd){
		switch (cmd) {
		case 1:
			selected--;
			if (selected < 0) {
				selected = 0;
			} else {
				scrollX = GameCanvas.screenWidth;
			}
			break;
		case 6:
			selected++;
			if (selected >= itemNames.length) {
				selected = itemNames.length - 1;
			} else {
				scrollX = GameCanvas.screenWidth;
			}
			break;
		case 8:
			int gold = Card.money[0];
			if (gold >= prices[selected] && GameUtil.saveData[selected] < 99) {
				GameUtil.saveData[selected]++;
				// Spends from Card.money[0] and leaves the save data's gold untouched.
				Card.money[0]-=prices[selected];
			}
			break;
		case -777:
			close();
			break;
		}

	}

	public void onRefresh(Screen from) {
	}

	public void onClosed(Screen to) {
	}

	public void onDeactivated(Screen from) {
	}

}

/*
 * Runs one mahjong hand on screen. setup creates a manual player for seat 0 and AI players for the
 * other seats from GameSettings, then passes itself to GameState as the Strategy that answers for
 * the human. Each drawFrame either hands keys to an open shop overlay, or moves the cursor over
 * offered claims or tile rows, advances GameState one step and repaints. The Strategy methods
 * return -1 until the player confirms a choice. When the hand is over, it settles fan payments
 * once and shows the result until the player leaves.
 */
package game;

import com.game.tool.GameUtil;

import exterior.GameCanvas;
import exterior.GameScene;

import javax.microedition.lcdui.Graphics;

/**
 * 麻将桌: 按 GameSettings 开一局, 画牌桌, 替人类玩家回答选择, 结束时结算
 */
public class ExtraScreen extends GameScene implements Strategy {

	/** 牌型名称, 按国标麻将番种表的顺序 */
	public static final String[] patternNames = { "大四喜", "大三元", "绿一色", "九莲宝灯",
			"四杠", "连七对", "十三幺", "清幺九", "小四喜", "小三元", "字一色", "四暗刻", "一色双龙会",
			"一色四同顺", "一色四节高", "一色四步高", "三杠", "混幺九", "七对", "七星不靠", "全双刻",
			"清一色", "一色三同顺", "一色三节高", "全大", "全中", "全小", "清龙", "三色双龙会",
			"一色三步高", "全带五", "三同刻", "三暗刻", "全不靠", "组合龙", "大于五", "小于五", "三风刻",
			"花龙", "推不倒", "三色三同顺", "三色三节高", "无番和", "妙手回春", "海底捞月", "杠上开花",
			"抢杠和", "碰碰和", "混一色", "三色三步高", "五门齐", "全求人", "双暗杠", "双箭刻", "全带幺",
			"不求人", "双明杠", "和绝张", "箭刻", "圈风刻", "门风刻", "门前清", "平和", "四归一", "双同刻",
			"双暗刻", "暗杠", "断幺", "一般高", "喜相逢", "连六", "老少副", "幺九刻", "明杠", "缺一门",
			"无字", "边张", "嵌张", "单钓将", "自摸" };
	/** 牌型的番数 */
	public static final int[] patternFans = { 88, 88, 88, 88, 88, 88, 88, 64, 64, 64, 64,
			64, 64, 48, 48, 32, 32, 32, 24, 24, 24, 24, 24, 24, 24, 24, 24, 16, 16, 16, 16, 16,
			16, 12, 12, 12, 12, 12, 8, 8, 8, 8, 8, 8, 8, 8, 8, 6, 6, 6, 6, 6, 6, 6, 4, 4, 4, 4,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
	public static final String[] characterNames = { "我", "静叶", "灵梦", "爱丽丝" };
	static final String[] honorNames = { "东", "南", "西", "北", "中", "发", "白" };
	static final String[] suitNames = { "万", "条", "饼" };
	static final int[] suitColors = { 0xc00000, 0x007000, 0x0000c0 };

	MahjongPlayer[] seats;
	boolean over;
	boolean settled;
	public byte[] patterns;
	public int fanTotal;
	// 人类玩家的选择
	boolean[] offered;
	/**
	 * Cursor over the offered claims; the index offered.length stands for the pass entry.
	 */
	int optionCursor;
	int chosenOption = -1;
	/**
	 * Candidate tile rows for the current question; the cursor skips null entries.
	 */
	int[][] rows;
	int rowCursor;
	int chosenRow = -1;
	ShopScreen shop;
	boolean showMoney;
	/**
	 * Frames to wait before stepping GameState again. It is set after a discard so the table
	 * pauses briefly.
	 */
	int delay;

	public void setup() {
		int count = GameSettings.playerCount;
		seats = new MahjongPlayer[count];
		seats[0] = new ManualPlayer(0);
		Card.money = new int[count];
		for (int s = 0; s < count; s++) {
			if (s > 0) {
				AiPlayer ai = new AiPlayer(s);
				// GameSettings.characters counts characters from 1, so character 1 gets discard
				// style 0.
				ai.discardStyle = GameSettings.characters[s] - 1;
				seats[s] = ai;
			}
			// Story mode carries over the stored money; free mode gives every seat 1000.
			Card.money[s] = GameSettings.storyMode ? GameSettings.money[s] : 1000;
		}
		ActionEffect.clear();
		GameState.start(seats, this);
	}

	// ================== Strategy: 替人类玩家回答 ==================
	public void setLevel(int level) {
		// GameState passes level 4 when the wall runs out, and that marks the hand as over.
		over = level == 4;
	}

	public int chooseIndex(boolean[] state) {
		// Only the first call of a question places the cursor; later calls for the same question
		// keep where the player moved it. The loop leaves the cursor on the last offered entry, so
		// {false, true, true} puts it on 2. With nothing offered it lands on the pass slot at
		// state.length.
		if (offered == null) {
			optionCursor = state.length;
			for (int i = 0; i < state.length; i++) {
				if (state[i]) {
					optionCursor = i;
				}
			}
		}
		offered = state;
		// Stays -1 until the player confirms with key 8; step resets it when the phase or turn
		// changes.
		return chosenOption;
	}

	public int chooseRow(int[][] config) {
		boolean fresh = rows == null;
		rows = config;
		// Starting from config.length and stepping back selects the last non-null row. With 3 rows
		// and rows[2] set, (3 - 1 + 3) % 3 = 2.
		if (fresh) {
			rowCursor = config.length;
			moveRow(-1);
		}
		return chosenRow;
	}

	void moveRow(int step) {
		do {
			// Adding rows.length keeps the index non-negative when stepping back from 0. The loop
			// relies on at least one row being non-null.
			rowCursor = (rowCursor + step + rows.length) % rows.length;
		} while (rows[rowCursor] == null);
	}

	// ================== 流程 ==================
	public void drawFrame(int currentKey, int key) {
		// While the shop is open it gets every key and paints alone; the table is neither stepped
		// nor drawn until the shop finishes.
		if (shop != null) {
			shop.handleWalletCommand(shop, key);
			shop.paintWallet(graphics);
			if (shop.isFinished()) {
				shop = null;
			}
			return;
		}
		// Settling happens once, on the first frame after the hand is over, so payments are
		// applied a single time.
		if (over && !settled) {
			settle();
		}
		if (showMoney) {
			// Any key closes the money panel and is used up, so it does not also act on the table.
			if (key != 0) {
				showMoney = false;
			}
		} else if (over) {
			if (key == 8) {
				leave();
			}
		} else {
			// Keys are handled before stepping, so a choice made in this frame reaches GameState
			// in the same frame.
			handleKey(key);
			step();
		}
		drawTable();
		if (showMoney) {
			drawMoney();
		} else if (over) {
			drawResult();
		}
	}

	void handleKey(int key) {
		switch (key) {
		case '1':
			shop = new ShopScreen();
			shop.initialize();
			return;
		case '0':
			showMoney = true;
			return;
		}
		if (offered != null && chosenOption < 0) {
			switch (key) {
			case 2:
			case 5:
				int step = (key == 2) ? -1 : 1;
				do {
					// The cycle has offered.length + 1 slots, the last being pass, and it skips
					// entries that are not offered. With offered {true, false, true}, moving
					// forward from 0 goes to 2, then to the pass slot 3, then back to 0.
					optionCursor = (optionCursor + step + offered.length + 1) % (offered.length + 1);
				} while (optionCursor < offered.length && !offered[optionCursor]);
				break;
			case 8:
				chosenOption = optionCursor;
				break;
			}
		} else if (rows != null && chosenRow < 0) {
			switch (key) {
			case 2:
				moveRow(-1);
				break;
			case 5:
				moveRow(1);
				break;
			case 8:
				chosenRow = rowCursor;
				break;
			}
		}
	}

	void step() {
		if (delay > 0) {
			delay--;
			return;
		}
		// Phase and turn are read before update so the code can tell afterwards whether GameState
		// moved on.
		int phase = GameState.phase;
		int turn = GameState.turnSeat;
		GameState.update();
		if (GameState.phase != phase || GameState.turnSeat != turn) {
			// A new phase or turn means a new question, so earlier answers and cursors are
			// dropped; a stale choice would otherwise answer the next question.
			offered = null;
			rows = null;
			chosenOption = -1;
			chosenRow = -1;
			// Leaving the discard phase starts a pause of 6 frames so the discarded tile stays
			// visible.
			if (phase == GameState.PHASE_DISCARD) {
				delay = 6;
			}
		}
	}

	/**
	 * 结算: 胡牌者的牌型和番数, 点炮者付番数, 自摸时其他座位各付番数
	 */
	public void settle() {
		settled = true;
		if (GameState.phase != GameState.PHASE_WON) {
			return;
		}
		int winner = GameState.winnerSeat;
		patterns = seats[winner].computePatterns();
		fanTotal = 0;
		for (int i = 0; i < patterns.length; i++) {
			// Pattern ids count from 1, so id 1 reads patternFans[0].
			fanTotal += patternFans[patterns[i] - 1];
		}
		for (int s = 0; s < seats.length; s++) {
			// A seat pays when the winner drew the tile himself, or when that seat discarded it.
			// With 8 fan and 3 seats, a self-drawn win takes 8 from each other seat and gives the
			// winner 16. A discard win takes 8 from the discarder only.
			if (s != winner && (GameState.tileSourceSeat == winner || GameState.tileSourceSeat == s)) {
				Card.money[s] -= fanTotal;
				Card.money[winner] += fanTotal;
			}
		}
	}

	/**
	 * 离开牌桌: 自由模式回到菜单, 故事模式保存GP, 进入下一天, 回到故事
	 */
	void leave() {
		if (GameSettings.storyMode) {
			GameUtil.writeInt(Card.money[0], GameUtil.saveData, 6);
			GameUtil.saveData[5]++;
			GameUtil.saveGame();
			GameCanvas.getInstance().requestScene(4);
		} else {
			GameCanvas.getInstance().requestScene(1);
		}
	}

	// ================== 绘制 ==================
	static String seatName(int seat) {
		// Seat 0 is always named as the player; other seats use the index of their chosen
		// character.
		return characterNames[seat == 0 ? 0 : GameSettings.characters[seat]];
	}

	/**
	 * 画一张牌; 没有牌面图片, 用系统字体写牌面
	 */
	void drawTile(byte tile, int x, int y, int w, int h, boolean large, boolean lifted) {
		Graphics g = graphics;
		if (lifted) {
			y -= 4;
		}
		// Tile 0 draws a face-down blue back and nothing more.
		g.setColor(tile == 0 ? 0x3070b0 : 0xfffff0);
		g.fillRect(x, y, w - 1, h - 1);
		g.setColor(lifted ? 0xff0000 : 0x404040);
		g.drawRect(x, y, w - 2, h - 2);
		if (tile == 0) {
			return;
		}
		String face;
		// Tiles above 30 are honors, 31 to 37 in honorNames order. Other tiles keep the suit in
		// the tens digit and the rank in the units digit, so 23 draws "3" in the third suit color
		// and, when large, the third suit name below it.
		if (tile > 30) {
			face = honorNames[tile - 31];
			g.setColor(0);
		} else {
			face = "" + tile % 10;
			g.setColor(suitColors[tile / 10]);
		}
		g.drawString(face, x + w / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
		if (large && tile < 30) {
			g.drawString(suitNames[tile / 10], x + w / 2, y + h / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/** drawRow 画完后下一张牌所在行的 y */
	int rowY;

	/**
	 * 画一排牌, 到屏幕右边换行, 返回下一张牌的 x, 它的 y 记在 rowY
	 */
	int drawRow(byte[] tiles, int x, int y, boolean faceUp) {
		int w = faceUp ? 12 : 9;
		for (int i = 0; i < tiles.length; i++) {
			// The row wraps before a tile would cross the right edge, moving down one 15-pixel
			// line.
			if (x + w > width) {
				x = 0;
				y += 15;
			}
			drawTile(faceUp ? tiles[i] : 0, x, y, w, 15, false, false);
			x += w;
		}
		// Callers continue the next group from the returned x and this y, so several groups flow
		// on as one row.
		rowY = y;
		return x;
	}

	void drawSeat(int seat, int y, int rows) {
		MahjongPlayer player = seats[seat];
		Graphics g = graphics;
		GameUtil.drawOutlinedString(g, seat == GameState.turnSeat ? 0xffff00 : 0xffffff, 0,
				seatName(seat) + " " + Card.money[seat], 2, y, Graphics.TOP | Graphics.LEFT);
		if (seat > 0) {
			// Other seats show only how many tiles they hold, face down, counting the freshly
			// drawn tile if there is one.
			byte[] hidden = new byte[player.handTiles.length + (player.currentTile != 0 ? 1 : 0)];
			drawRow(hidden, 96, y, false);
		}
		ActionEffect.draw(g, seat, 100, y);
		// The clip keeps rows lines below the name, so melds and discards that wrap further are
		// hidden.
		g.setClip(0, y + 15, width, rows * 15);
		int x = drawRow(player.fixedMelds, 0, y + 15, true);
		x = drawRow(player.sideTiles, x, rowY, true);
		// Discards follow the side tiles with a 4-pixel gap.
		drawRow(player.discardPile, x + 4, rowY, true);
		g.setClip(0, 0, width, height);
	}

	void drawTable() {
		graphics.drawImage(GameUtil.getImage(137 + GameSettings.scene), 0, 0, 0);
		graphics.setColor(0x206030);
		graphics.fillRect(0, 0, width, 14);
		graphics.setColor(0xffffff);
		graphics.drawString("场景" + (GameSettings.scene + 1) + "  余牌 " + GameState.tilesLeft()
				+ "  出牌 " + GameState.discardCount, 2, 0, Graphics.TOP | Graphics.LEFT);
		for (int s = 1; s < seats.length; s++) {
			// Opponents stack in 60-pixel bands below the 14-pixel status bar, each with 3 tile
			// lines; the player's band at 196 gets 2 lines.
			drawSeat(s, 16 + (s - 1) * 60, 3);
		}
		drawSeat(0, 196, 2);

		// 人类玩家的手牌和摸到的牌
		MahjongPlayer player = seats[0];
		int y = 276;
		int count = player.handTiles.length;
		// One extra pass draws the current tile 4 pixels apart after the hand; a 0 tile ends the
		// row early.
		for (int i = 0; i <= count; i++) {
			byte tile = (i < count) ? player.handTiles[i] : player.currentTile;
			if (tile == 0) {
				break;
			}
			drawTile(tile, i * 16 + (i == count ? 4 : 0), y, 16, 30, true, isCursorTile(i));
		}

		// 可以选择的吃碰杠听胡
		if (offered != null && chosenOption < 0) {
			// Offered claims appear as boxes in the order of ActionEffect.words, followed by a
			// pass box; the box under the cursor is red.
			int x = 2;
			for (int i = 0; i <= offered.length; i++) {
				if (i < offered.length && !offered[i]) {
					continue;
				}
				graphics.setColor(i == optionCursor ? 0xff0000 : 0x000000);
				graphics.fillRect(x, 244, 28, 18);
				graphics.setColor(0xffffff);
				graphics.drawRect(x, 244, 27, 17);
				graphics.drawString(i < offered.length ? ActionEffect.words[i] : "过", x + 14, 246, Graphics.TOP | Graphics.HCENTER);
				x += 32;
			}
		}
		GameUtil.drawOutlinedString(graphics, 0xffffff, 0, "1道具 0分数", 2, height - 2,
				Graphics.BOTTOM | Graphics.LEFT);
		if (GameState.discardTile != 0) {
			drawTile(GameState.discardTile, width - 18, 243, 16, 28, true, false);
		}
	}

	boolean isCursorTile(int index) {
		// Tiles are highlighted only while a row choice is pending and no claim choice comes
		// before it.
		if (rows == null || chosenRow >= 0 || (offered != null && chosenOption < 0)) {
			return false;
		}
		// A row lists hand indices, so every hand tile whose index appears in it is lifted.
		int[] row = rows[rowCursor];
		for (int i = 0; i < row.length; i++) {
			if (row[i] == index) {
				return true;
			}
		}
		return false;
	}

	void drawPanel(String[] lines) {
		// Each line takes 16 pixels, plus 8 pixels of padding, and the panel is centered
		// vertically.
		int h = lines.length * 16 + 8;
		int y = (height - h) / 2;
		graphics.setColor(0x000000);
		graphics.fillRect(12, y, width - 24, h);
		graphics.setColor(0xffffff);
		graphics.drawRect(12, y, width - 25, h - 1);
		for (int i = 0; i < lines.length; i++) {
			graphics.drawString(lines[i], width / 2, y + 4 + i * 16, Graphics.TOP | Graphics.HCENTER);
		}
	}

	void drawMoney() {
		String[] lines = new String[seats.length];
		for (int s = 0; s < seats.length; s++) {
			lines[s] = seatName(s) + "  " + Card.money[s];
		}
		drawPanel(lines);
	}

	void drawResult() {
		int count = (patterns == null) ? 0 : patterns.length;
		// Sized for the longest case (header, patterns, total, one line per seat and the prompt),
		// then trimmed to the lines actually filled.
		String[] lines = new String[count + seats.length + 4];
		int n = 0;
		if (GameState.phase != GameState.PHASE_WON) {
			lines[n++] = "流局";
		} else {
			int winner = GameState.winnerSeat;
			// A winner who is also the tile source won by self-draw.
			if (GameState.tileSourceSeat == winner) {
				lines[n++] = seatName(winner) + " 自摸";
			} else {
				lines[n++] = seatName(winner) + " 胡 " + seatName(GameState.tileSourceSeat) + " 点炮";
			}
			for (int i = 0; i < count; i++) {
				lines[n++] = patternNames[patterns[i] - 1] + " " + patternFans[patterns[i] - 1] + "番";
			}
			lines[n++] = "共 " + fanTotal + " 番";
		}
		for (int s = 0; s < seats.length; s++) {
			lines[n++] = seatName(s) + "  " + Card.money[s];
		}
		lines[n++] = "按5键继续";
		String[] shown = new String[n];
		System.arraycopy(lines, 0, shown, 0, n);
		drawPanel(shown);
	}

	public void onPause() {
	}

	public void onDestroy() {
		GameUtil.clearImageCache();
	}
}

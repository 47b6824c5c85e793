/*
 * Plays story mode through emulated key presses and frames, starting at the main menu. The screen
 * in view is read through ScreenManager, the text of a text panel through TextPager's private
 * lines field, and progress through bytes of GameUtil.saveData. begin() writes a fresh save and
 * then enters story mode, while enter() alone resumes from the save already stored. Tests cover
 * day one's dialogue and branches, the map, the shop, the pause menu, continuing, and saving then
 * reading back.
 */
package game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.app.ui.Screen;
import com.app.ui.ScreenManager;
import com.app.ui.TextScreen;
import com.game.tool.GameUtil;
import com.game.tool.TextPager;

import exterior.Emulator;
import exterior.GameCanvas;
import exterior.MahjongScreen;

/**
 * 故事模式: 每个测试从主菜单以新存档进入第一天
 */
public class StoryTest {

	static final int FIRE = Canvas.FIRE, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, UP = Canvas.UP, DOWN = Canvas.DOWN;
	/**
	 * Key codes passed to Emulator.press for the two soft keys.
	 */
	static final int SOFT_LEFT = -666, SOFT_RIGHT = -777;

	static MahjongGameScreen begin() throws Exception {
		Emulator.start();
		GameCanvas.getInstance().requestScene(1);
		Emulator.frame();
		Emulator.settle();
		// A fresh save is stored before entering, so every test starts on day one with 1000 GP.
		GameUtil.initSaveData();
		GameUtil.saveGame();
		return enter();
	}

	/** 主菜单的故事模式 */
	static MahjongGameScreen enter() throws Exception {
		MahjongScreen menu = Emulator.settle();
		// Presses RIGHT at most 7 times until the selected item is the story entry; FIRE then
		// selects whatever item is current.
		for (int i = 0; i < 7 && !menu.menuItems[menu.selectedIndex].equals("故事模式"); i++) Emulator.press(RIGHT);
		Emulator.press(FIRE);
		Emulator.frames(30);
		return (MahjongGameScreen) Emulator.scene();
	}

	/** 当前面板的字, 不是字的面板给它的名字 */
	static String shown() throws Exception {
		Screen s = ScreenManager.current;
		// A screen that is not a text panel reports its title, and no screen gives null.
		if (!(s instanceof TextScreen)) return s == null ? null : s.getTitle();
		Field f = TextPager.class.getDeclaredField("lines");
		f.setAccessible(true);
		StringBuffer[] lines = (StringBuffer[]) f.get(((TextScreen) s).getPager());
		StringBuffer all = new StringBuffer();
		// Lines are joined with no separator, so the result is the panel's whole text.
		for (int i = 0; i < lines.length; i++) all.append(lines[i]);
		return all.toString();
	}

	/** 按确定键直到显示的东西变了, 每次画够剧本走到下一处停下的帧 */
	static String next() throws Exception {
		String was = shown();
		// At most three FIRE presses; if the display never changes, the unchanged text is
		// returned.
		for (int i = 0; i < 3 && was.equals(shown()); i++) {
			Emulator.press(FIRE);
			Emulator.frames(30);
		}
		return shown();
	}

	static MapScreen toMap(MahjongGameScreen story) throws Exception {
		for (int i = 0; i < 20 && ScreenManager.current != story.mapPanel; i++) next();
		assertNotNull(story.mapPanel);
		return story.mapPanel;
	}

	static int gp() {
		// GP is a 4-byte value read from save offset 6.
		return GameUtil.readInt(GameUtil.saveData, 6);
	}

	/** 存档: 第一种道具数, 天数, GP, 静叶的好感, 记下的结果; 其余为 0 */
	static void assertSaved(int item, int day, int gp, int favour, int result) {
		byte[] save = GameUtil.saveData;
		// Save layout as the tests use it: byte 0 is the first item count, 5 the day, 10 the
		// favour and 13 the result.
		assertEquals(item + " " + day + " " + gp + " " + favour + " " + result,
				save[0] + " " + save[5] + " " + gp() + " " + save[10] + " " + save[13]);
		// A zero OR means each of the six listed bytes is zero.
		assertEquals(0, save[1] | save[2] | save[3] | save[4] | save[11] | save[12]);
	}

	/** 把这一局直接打成流局, 按确定键离开牌桌 */
	static void endMatch(int money) throws Exception {
		ExtraScreen table = (ExtraScreen) Emulator.scene();
		// Forcing PHASE_DRAWN and level 4 lets a single FIRE leave the table with seat 0 holding
		// the given money.
		GameState.phase = GameState.PHASE_DRAWN;
		table.setLevel(4);
		Card.money[0] = money;
		Emulator.press(FIRE);
		Emulator.frames(30);
	}

	@Test
	public void dayOneBranchesToMatchThenDayTwoEnds() throws Throwable {
		if (Emulator.runInside(this, "dayOneBranchesToMatchThenDayTwoEnds")) return;
		MahjongGameScreen story = begin();
		// 第一天先调用子剧本 100
		assertSame(story.narrationPanel, ScreenManager.current);
		assertEquals("少女时代麻将馆开张了，听说这里的女孩子们都很会打麻将。", shown());
		assertEquals("天宇来到了麻将馆，今天是第一天。", next());

		// 对话框一帧多显示一个字, 全显示了才等确定键
		Emulator.press(FIRE);
		// Waits up to 30 frames for the dialog panel to appear.
		for (int i = 0; i < 30 && ScreenManager.current != story.dialogPanel; i++) Emulator.frame();
		String line = "欢迎光临少女时代麻将馆！我是静叶。";
		assertEquals(line, shown());
		int frames = 1;
		// Counts frames until the page is fully shown; one character per frame means the
		// 17-character line takes 17.
		for (; frames < 40 && !story.dialogPanel.pageShown; frames++) Emulator.frame();
		assertEquals(line.length(), frames);
		Emulator.press(FIRE);
		assertEquals("你好，我想来打麻将。", shown());
		assertEquals(1, story.scenePanel.pose);
		// 没显示完时确定键只显示全部
		Emulator.press(FIRE);
		assertTrue(story.dialogPanel.pageShown);
		assertEquals("你好，我想来打麻将。", shown());

		// 选第二项: 跳过讲规则, 没有好感, 没有多的GP
		assertEquals("选项框", next());
		assertEquals(2, story.optionPanel.getCount());
		Emulator.press(DOWN);
		assertEquals(1, story.optionPanel.getIndex());
		assertEquals("这么着急啊，那就去找对手吧。", next());
		assertEquals(1, MahjongGameScreen.chosenIndex);
		assertEquals("你带着1000GP。", next());
		assertEquals("在地图上选一位对手，右软键是道具商店。", next());

		// 地图: 左从第一个绕到最后一个, 右绕回, 再右是灵梦
		MapScreen map = toMap(story);
		assertEquals(0, map.getIndex());
		Emulator.press(LEFT);
		assertEquals(2, map.getIndex());
		Emulator.press(RIGHT);
		Emulator.press(RIGHT);
		assertEquals(1, map.getIndex());
		assertEquals("对手已经在麻将桌旁等着了。", next());
		Emulator.press(FIRE);
		Emulator.frames(30);
		assertTrue(Emulator.scene() instanceof ExtraScreen);
		assertTrue(GameSettings.storyMode);
		assertEquals(2, GameSettings.playerCount);
		assertEquals(2, GameSettings.characters[1]);
		assertEquals(2, GameSettings.outfits[1]);
		assertEquals(1, GameSettings.scene);
		assertArrayEquals(new int[] { 1000, 800, 0, 0 }, GameSettings.money);
		assertArrayEquals(new int[] { 1000, 800 }, Card.money);

		// 打完回到故事的第二天, 赢的GP记下
		endMatch(1300);
		assertTrue(Emulator.scene() instanceof MahjongGameScreen);
		assertEquals(1, GameUtil.saveData[5]);
		assertEquals(1300, gp());
		assertEquals("第二天。", shown());
		assertEquals("天宇的GP还有1000以上，很高兴。", next());
		assertEquals("我是灵梦。下次再一起打麻将吧！", next());
		assertEquals("故事结束，谢谢游玩。", next());
		Emulator.press(FIRE);
		Emulator.frames(30);
		assertTrue(Emulator.scene() instanceof MahjongScreen);
		// After the story ends the save is reset to day 0 and 1000 GP.
		assertEquals(0, GameUtil.saveData[5]);
		assertEquals(1000, gp());
	}

	@Test
	public void mapShopSellsWhileGpLasts() throws Throwable {
		if (Emulator.runInside(this, "mapShopSellsWhileGpLasts")) return;
		MapScreen map = toMap(begin());
		// 听了规则: 1100GP
		assertEquals(1100, gp());
		Emulator.press(SOFT_RIGHT);
		ShopScreen shop = (ShopScreen) ScreenManager.current;
		Emulator.press(DOWN);
		Emulator.press(DOWN);
		assertEquals(2, shop.selected);
		// Item 2 costs 300: three buys take 1100 down to 200, and the fourth press buys nothing.
		for (int i = 0; i < 4; i++) Emulator.press(FIRE);
		assertEquals(200, gp());
		assertEquals(3, GameUtil.saveData[2]);
		Emulator.press(UP);
		// Item 1 costs the remaining 200; item 0 then buys nothing at 0 GP.
		Emulator.press(FIRE);
		assertEquals(0, gp());
		assertEquals(1, GameUtil.saveData[1]);
		Emulator.press(UP);
		Emulator.press(UP);
		Emulator.press(FIRE);
		assertEquals(0, shop.selected);
		assertEquals(0, GameUtil.saveData[0]);
		assertEquals(0, gp());

		// Leaving the shop returns to the map at the index it had before.
		Emulator.press(SOFT_RIGHT);
		Emulator.frames(2);
		assertSame(map, ScreenManager.current);
		Emulator.press(RIGHT);
		assertEquals(1, map.getIndex());
	}

	/** 暂停菜单里按一个键, 等横移停下 */
	static void menu(int key) {
		Emulator.press(key);
		Emulator.frames(5);
	}

	@Test
	public void pauseMenuMovesShopsTogglesHelpsAndQuits() throws Throwable {
		if (Emulator.runInside(this, "pauseMenuMovesShopsTogglesHelpsAndQuits")) return;
		MahjongGameScreen story = begin();
		menu(SOFT_LEFT);
		assertTrue(story.menuActive);
		// LEFT from item 0 wraps to 4, so the menu has five items; two RIGHT presses go 4 to 0 to
		// 1.
		menu(LEFT);
		assertEquals(4, story.menuCursor);
		menu(RIGHT);
		menu(RIGHT);
		assertEquals(1, story.menuCursor);
		// Item 1 opens the shop, state 2, and FIRE buys the first item for 100.
		menu(FIRE);
		assertEquals(2, story.menuState);
		menu(FIRE);
		assertEquals(900, gp());
		assertEquals(1, GameUtil.saveData[0]);
		menu(SOFT_RIGHT);
		assertEquals(0, story.menuState);

		menu(RIGHT);
		boolean sound = GameUtil.soundEnabled;
		// Item 2 toggles sound and its label; a second press restores both.
		menu(FIRE);
		assertEquals(!sound, GameUtil.soundEnabled);
		assertEquals(sound ? "声音 关" : "声音 开", story.menuItems[2]);
		menu(FIRE);
		assertEquals(sound, GameUtil.soundEnabled);

		menu(RIGHT);
		// Item 3 opens help, state 1; DOWN scrolls one page, paging never reaches lineCount, and
		// UP returns to 0.
		menu(FIRE);
		assertEquals(1, story.menuState);
		int page = story.helpScroller.getLinesPerPage(), lines = story.helpScroller.getLineCount();
		menu(DOWN);
		assertEquals(page, story.helpScrollPos);
		for (int i = 0; i < lines / page + 2; i++) menu(DOWN);
		assertTrue("paged past the end: " + story.helpScrollPos + " of " + lines, story.helpScrollPos < lines);
		for (int i = 0; i < lines / page + 2; i++) menu(UP);
		assertEquals(0, story.helpScrollPos);
		menu(SOFT_RIGHT);
		assertEquals(0, story.menuState);

		// 返回菜单: 否留下, 是回到主菜单
		menu(RIGHT);
		// Item 4 asks for confirmation, state 3; SOFT_RIGHT declines, and after FIRE reopens it,
		// SOFT_LEFT goes to the main menu.
		menu(FIRE);
		assertEquals(3, story.menuState);
		menu(SOFT_RIGHT);
		assertEquals(0, story.menuState);
		assertSame(story, Emulator.scene());
		menu(FIRE);
		menu(SOFT_LEFT);
		assertTrue(Emulator.scene() instanceof MahjongScreen);
	}

	@Test
	public void closedPanelLeavesTheScreens() throws Throwable {
		if (Emulator.runInside(this, "closedPanelLeavesTheScreens")) return;
		Emulator.start();
		ScreenManager.reset();
		TextScreen panel = new TextScreen("文字框");
		ScreenManager.push(panel);
		// The closed panel is still painted and passed a key; afterwards the manager is expected
		// to hold no screen.
		panel.close();
		panel.paint(Image.createImage(1, 1).getGraphics());
		ScreenManager.handleKey(0);
		assertNull(ScreenManager.current);
	}

	@Test
	public void continueResumesWhereTheStoryWaited() throws Throwable {
		if (Emulator.runInside(this, "continueResumesWhereTheStoryWaited")) return;
		MahjongGameScreen story = begin();
		String text = shown();
		// The cursor starts on item 0, so FIRE picks continue and the story carries on from the
		// same text.
		menu(SOFT_LEFT);
		menu(FIRE);
		assertFalse(story.menuActive);
		Emulator.frames(30);
		assertEquals(text, shown());
		assertEquals("天宇来到了麻将馆，今天是第一天。", next());
	}

	@Test
	public void storySavesWhatTheGameReadsBack() throws Throwable {
		if (Emulator.runInside(this, "storySavesWhatTheGameReadsBack")) return;
		toMap(begin());
		// Buys item 0 in the map shop, taking 1100 down to 1000.
		Emulator.press(SOFT_RIGHT);
		Emulator.press(FIRE);
		Emulator.press(SOFT_RIGHT);
		Emulator.frames(2);
		// 地图上选静叶; 开局前在暂停菜单的商店再买一个, 牌桌从剩下的GP开始; 输到 777
		next();
		// The pause-menu shop buys one more, leaving 900; LEFT moves back to continue before play
		// starts.
		menu(SOFT_LEFT);
		menu(RIGHT);
		menu(FIRE);
		menu(FIRE);
		menu(SOFT_RIGHT);
		menu(LEFT);
		menu(FIRE);
		Emulator.press(FIRE);
		Emulator.frames(30);
		assertArrayEquals(new int[] { 900, 500 }, Card.money);
		endMatch(777);
		// Dropping the in-memory save makes the main menu read the stored one.
		GameUtil.saveData = null;
		GameCanvas.getInstance().requestScene(1);
		Emulator.settle();
		// Expects two items bought, day 1, the 777 GP from the match, favour 5 and result 1.
		assertSaved(2, 1, 777, 5, 1);

		// 读回的天数: 故事从第二天开始, 按读回的GP走输了的分支
		enter();
		assertEquals("第二天。", shown());
		assertEquals("天宇的GP不到1000了，下次要加油。", next());
		next();
		next();
		Emulator.press(FIRE);
		for (int i = 0; i < 40 && GameUtil.saveData[5] == 1; i++) Emulator.frame();
		// The save is filled with 7s after the day resets; the later assert expects reset values,
		// so the game's own save must replace them.
		GameUtil.saveData = new byte[23];
		java.util.Arrays.fill(GameUtil.saveData, (byte) 7);
		Emulator.frame();
		assertTrue(Emulator.scene() instanceof MahjongScreen);
		assertSaved(0, 0, 1000, 0, 0);
	}
}

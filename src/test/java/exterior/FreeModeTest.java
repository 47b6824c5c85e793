/*
 * Drives free mode from the menu through character and scene choice to the table, and checks the
 * settings it leaves behind. A second test checks the row sampling used for the scene thumbnails.
 */
package exterior;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.game.tool.ImageScaler;

import game.ExtraScreen;
import game.GameSettings;

/**
 * 自由模式: 选人 (mode 2), 选场景 (mode 3), 开局
 */
public class FreeModeTest {

	/**
	 * 选人画面在滑动停下后 (slideCounter < -8) 才收键: 先画够帧再按
	 */
	static void key(int key) {
		// The 20 frames let the previous slide finish before the key is sent.
		Emulator.frames(20);
		Emulator.press(key);
	}

	@Test
	public void chosenPlayersAndSceneReachTheTable() throws Throwable {
		if (Emulator.runInside(this, "chosenPlayersAndSceneReachTheTable")) return;
		Emulator.start();
		// Story mode is switched on first, so the test can show that starting a free game turns it
		// off.
		GameSettings.setStoryMode(true);
		MahjongScreen free = Emulator.choose("自由模式");
		assertEquals(2, MahjongScreen.mode);
		// 一个也没选: 0 键不往下走
		key('0');
		Emulator.frames(3);
		assertEquals(2, MahjongScreen.mode);
		assertFalse(free.loading);

		// 静叶: 衣服往下换到底 (第3套), 选中
		key(Canvas.LEFT);
		assertEquals(0, free.selectedColumn);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		// 灵梦: 选中又放下
		key(Canvas.RIGHT);
		key(Canvas.FIRE);
		key(Canvas.FIRE);
		// 爱丽丝: 衣服往上换到头 (第1套), 选中; 再往右还是她
		key(Canvas.RIGHT);
		key(Canvas.DOWN);
		key(Canvas.UP);
		key(Canvas.UP);
		key(Canvas.FIRE);
		key(Canvas.RIGHT);
		Emulator.frames(20);
		assertEquals(2, free.selectedColumn);
		assertEquals(2, free.currentIndex);
		// This screen counts outfits from 0 while GameSettings.outfits counts from 1, so index 2
		// becomes 3 below.
		assertArrayEquals(new int[] { 2, 0, 0 }, free.outfits);
		assertArrayEquals(new boolean[] { true, false, true }, free.selectedFlags);

		key(-666);
		free = Emulator.settle();
		assertEquals(3, MahjongScreen.mode);
		// The player plus the two chosen characters; each character number is its column plus 1.
		assertEquals(3, GameSettings.playerCount);
		assertEquals(1, GameSettings.characters[1]);
		assertEquals(3, GameSettings.outfits[1]);
		assertEquals(3, GameSettings.characters[2]);
		assertEquals(1, GameSettings.outfits[2]);

		// 五个场景: 从第1个往左绕到第5个, 再到第4个
		key(Canvas.LEFT);
		// pageIndex is checked right after the key, but selectedIndex only after 10 more frames.
		assertEquals(4, free.pageIndex);
		key(Canvas.LEFT);
		Emulator.frames(10);
		assertEquals(3, free.selectedIndex);
		Emulator.press(Canvas.FIRE);
		assertEquals(3, GameSettings.scene);
		// The storyMode set at the start was cleared by entering a free game.
		assertFalse(GameSettings.storyMode);
		assertTrue(Emulator.scene() instanceof ExtraScreen);
		Emulator.frames(5);
	}

	@Test
	public void sceneThumbnailTakesEachRowFromWhereItMaps() {
		// 选场景的缩图: 5 行缩成 3 行, 取第 0, 2, 4 行
		int[] rows = { 0, 1, 2, 3, 4 };
		// A column 1 pixel wide whose values equal their row numbers, so the output shows which
		// source row each of the 3 rows took.
		assertArrayEquals(new int[] { 0, 2, 4 }, ImageScaler.scalePixels(rows, 1, 5, 1, 3));
	}
}

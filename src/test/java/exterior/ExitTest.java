/*
 * Walks the quit flow: the left soft key on the first page returns to the menu, the right soft key
 * moves to the second page, and pressing right again ends the game.
 */
package exterior;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * 退出游戏: 结束 MIDlet, 所以单独一个类 (单独的 JVM)
 */
public class ExitTest {

	@Test
	public void exitPagesThenEndsMidlet() throws Throwable {
		// Returns after the test has run itself inside the emulator's loader.
		if (Emulator.runInside(this, "exitPagesThenEndsMidlet")) return;
		Emulator.start();
		MahjongScreen exit = Emulator.choose("退出游戏");
		assertEquals(6, MahjongScreen.mode);
		assertEquals(0, exit.exitPage);
		// 第一页左软键: 回到菜单
		Emulator.press(-666);
		Emulator.settle();
		assertEquals(1, MahjongScreen.mode);

		exit = Emulator.choose("退出游戏");
		Emulator.press(-777);
		assertEquals(6, MahjongScreen.mode);
		assertEquals(1, exit.exitPage);
		// Kept before quitting, because instance becomes null afterwards.
		MainMIDlet midlet = MainMIDlet.instance;
		Emulator.press(-777);
		assertFalse(MainMIDlet.running);
		assertNull(MainMIDlet.instance);
		// MIDlet.notifyDestroyed 告诉了模拟器
		Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		// The flag is private in the MIDlet class, so it is read by reflection.
		destroyed.setAccessible(true);
		assertTrue(destroyed.getBoolean(midlet));
	}
}

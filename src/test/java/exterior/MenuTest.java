/*
 * Tests of the main menu and the screens it opens. Each test runs inside the emulator's loader
 * through Emulator.runInside and starts from a settled menu. They cover startup, wrapping of the
 * menu and the sound toggle, paging in help, returning from about, the platform request of the
 * more-apps entry, and pausing.
 */
package exterior;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.game.tool.GameUtil;

/**
 * 主菜单和它的各个画面 (每个测试从主菜单开始, 回到主菜单结束)
 */
public class MenuTest {

	@Test
	public void startLoadsThenShowsMenu() throws Throwable {
		if (Emulator.runInside(this, "startLoadsThenShowsMenu")) return;
		Emulator.start();
		MahjongScreen menu = Emulator.settle();
		assertEquals(1, MahjongScreen.mode);
		// 启动线程等 Preloader 加载完才丢掉它, 再把画布放上屏幕
		assertNull(MainMIDlet.instance.preloader);
		assertNotNull(GameUtil.saveData);
		// The canvas, not the preloader, is the current screen on the display.
		assertSame(GameCanvas.getInstance(), Display.getDisplay(MainMIDlet.instance).getCurrent());
		assertNotNull(menu.menu);
	}

	@Test
	public void menuWrapsAndTogglesSound() throws Throwable {
		if (Emulator.runInside(this, "menuWrapsAndTogglesSound")) return;
		Emulator.start();
		MahjongScreen menu = Emulator.settle();
		// Moves to the first item; at most 7 presses cover the whole 7-item menu.
		for (int i = 0; i < 7 && menu.selectedIndex != 0; i++) Emulator.press(Canvas.LEFT);
		String[] items = { "故事模式", "自由模式", "声音 开", "游戏帮助", "更多应用", "游戏关于", "退出游戏" };
		for (int i = 1; i <= 7; i++) {
			Emulator.press(Canvas.RIGHT);
			// Seven presses visit every item and wrap back to the first one on the last press,
			// where i % 7 = 0.
			assertEquals(items[i % 7], menu.menuItems[menu.selectedIndex]);
		}
		// Left from the first item wraps to the last.
		Emulator.press(Canvas.LEFT);
		assertEquals("退出游戏", menu.menuItems[menu.selectedIndex]);
		// From the last item, three presses wrap to 0, then go to 1, then to the sound entry at 2,
		// which is expected to start on.
		Emulator.press(Canvas.RIGHT);
		Emulator.press(Canvas.RIGHT);
		Emulator.press(Canvas.RIGHT);
		Emulator.press(Canvas.FIRE);
		assertFalse(GameUtil.soundEnabled);
		assertEquals("声音 关", menu.menuItems[menu.selectedIndex]);
		Emulator.press(Canvas.FIRE);
		assertTrue(GameUtil.soundEnabled);
		assertEquals("声音 开", menu.menuItems[menu.selectedIndex]);
	}

	@Test
	public void helpPagesUpToItsEnd() throws Throwable {
		if (Emulator.runInside(this, "helpPagesUpToItsEnd")) return;
		Emulator.start();
		MahjongScreen help = Emulator.choose("游戏帮助");
		assertEquals(4, MahjongScreen.mode);
		// The help text must be longer than one page, or paging would not be exercised.
		int lines = help.textView.getLineCount(), page = help.textView.getLinesPerPage();
		assertTrue("help fits one page", lines > page);
		Emulator.press(Canvas.DOWN);
		// One press of DOWN scrolls a whole page.
		assertEquals(page, help.scrollOffset);
		// Pressing more times than there are pages checks that scrolling stops at the last page.
		for (int i = 0; i < lines / page + 2; i++) Emulator.press(Canvas.DOWN);
		// 停在最后一页: 这一页仍有字
		assertTrue("paged past the end: " + help.scrollOffset + " of " + lines, help.scrollOffset < lines);
		assertTrue(help.scrollOffset + page >= lines);
		// The same number of UP presses brings the offset back to the top.
		for (int i = 0; i < lines / page + 2; i++) Emulator.press(Canvas.UP);
		assertEquals(0, help.scrollOffset);
		Emulator.press(-777);
		Emulator.settle();
		assertEquals(1, MahjongScreen.mode);
	}

	@Test
	public void aboutReturnsToMenu() throws Throwable {
		if (Emulator.runInside(this, "aboutReturnsToMenu")) return;
		Emulator.start();
		Emulator.choose("游戏关于");
		assertEquals(5, MahjongScreen.mode);
		Emulator.frames(3);
		Emulator.press(-777);
		Emulator.settle();
		assertEquals(1, MahjongScreen.mode);
	}

	@Test
	public void moreAppsAsksPlatformAndStaysWhenRefused() throws Throwable {
		if (Emulator.runInside(this, "moreAppsAsksPlatformAndStaysWhenRefused")) return;
		Emulator.start();
		// MicroEmulator 无窗口时 platformRequest 只把网址交给 Message (不连网) 并答 false;
		// 模拟器的类在系统类装载器里, 由它的 Message 收听
		final StringBuffer asked = new StringBuffer();
		// The test body runs in the MIDlet's loader, but the emulator classes live in the system
		// loader, so the listener interface and Message are loaded from there and a proxy
		// implements the listener.
		ClassLoader host = ClassLoader.getSystemClassLoader();
		Class listener = host.loadClass("org.microemu.app.ui.MessageListener");
		host.loadClass("org.microemu.app.ui.Message").getMethod("addListener", listener).invoke(null,
				Proxy.newProxyInstance(host, new Class[] { listener }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// The third argument of showMessage carries the requested address, which
						// is collected here.
						if (method.getName().equals("showMessage")) asked.append(args[2]);
						return null;
					}
				}));
		Emulator.choose("更多应用");
		// Waits up to two seconds for the request to be reported.
		for (int i = 0; i < 100 && asked.length() == 0; i++) Thread.sleep(20);
		assertTrue(asked.toString(), asked.toString().endsWith("http://portal.example/gamecms/go/jpgd"));
		Emulator.frames(3);
		// A refused request leaves the menu in place.
		assertEquals(1, MahjongScreen.mode);
	}

	@Test
	public void pauseShowsPromptAndFireResumes() throws Throwable {
		if (Emulator.runInside(this, "pauseShowsPromptAndFireResumes")) return;
		Emulator.start();
		MahjongScreen menu = Emulator.settle();
		// Puts the cursor on the sound entry, so a FIRE that reached the menu would show up as a
		// changed sound setting.
		for (int i = 0; i < 7 && !menu.menuItems[menu.selectedIndex].startsWith("声音"); i++) Emulator.press(Canvas.RIGHT);
		// Expected picture: a black screen with the yellow prompt centered.
		Image prompt = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		Graphics g = prompt.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(0xffff00);
		g.drawString("按中心键继续", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);

		boolean sound = GameUtil.soundEnabled;
		MainMIDlet.instance.pauseApp();
		assertTrue(MainMIDlet.paused);
		// The frame counter is saved to prove that no menu frame runs while paused.
		int frame = MahjongScreen.frame;
		assertArrayEquals(Emulator.pixels(prompt), Emulator.shot());
		// Resuming from the platform side alone keeps the prompt on screen.
		MainMIDlet.instance.startApp();
		assertFalse(MainMIDlet.paused);
		// A key other than FIRE neither clears the prompt nor advances the menu's frame counter.
		Emulator.press(Canvas.LEFT);
		assertArrayEquals(Emulator.pixels(prompt), Emulator.shot());
		assertEquals(frame, MahjongScreen.frame);

		// 确定键只是继续, 不落到菜单上 (不切换声音)
		Emulator.press(Canvas.FIRE);
		assertEquals(sound, GameUtil.soundEnabled);
		assertEquals(1, MahjongScreen.mode);
		assertTrue(menu.menuItems[menu.selectedIndex].startsWith("声音"));
		// After FIRE the menu paints frames again.
		assertTrue(MahjongScreen.frame > frame);
	}
}

/*
 * Test helper that boots the game in MicroEmulator without a window and lets tests drive it from
 * their own thread. runInside reruns a test inside the MIDlet's class loader, and start stops the
 * game's own loop. After that, frame, press and settle paint frames and send keys. scene and
 * choose read the current screen by reflection and move through the main menu, while shot and
 * pixels give screenshots to compare.
 */
package exterior;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * 测试用: 在 MicroEmulator 中启动 MIDlet, 由测试一帧一帧地画, 按键
 */
public class Emulator {

	static ClassLoader midletLoader;
	static Graphics screen;

	/**
	 * 在模拟器装载游戏的类装载器里运行测试方法; 已在其中时返回 false, 由调用者继续运行测试
	 */
	public static boolean runInside(Object test, String method) throws Throwable {
		// Under the MIDlet's loader this class is a separate copy, so any loader other than the
		// system one means the test is already inside.
		if (Emulator.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
			return false;
		}
		// The emulator boots once per JVM; later tests reuse its loader.
		if (midletLoader == null) {
			Headless.main(new String[] { "--quiet", "exterior.MainMIDlet" });
			midletLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		}
		Class copy = midletLoader.loadClass(test.getClass().getName());
		try {
			copy.getMethod(method).invoke(copy.newInstance());
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so the test's own assertion failure is the one
			// reported.
			throw e.getCause();
		}
		return true;
	}

	/**
	 * 等启动线程建好画布, 停下游戏线程, 以后由测试画每一帧
	 */
	public static GameCanvas start() throws Exception {
		while (MainMIDlet.instance == null || MainMIDlet.instance.canvas == null) {
			Thread.sleep(20);
		}
		// Stops the game thread so that only the test paints; the sleep gives that thread time to
		// notice.
		MainMIDlet.running = false;
		Thread.sleep(200);
		// Frames are painted onto an offscreen image the size of the screen.
		screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
		return GameCanvas.getInstance();
	}

	public static void frame() {
		GameCanvas.getInstance().paint(screen);
	}

	public static void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/**
	 * 按下再放开一个键, 中间画一帧
	 */
	public static void press(int gameKey) {
		GameCanvas canvas = GameCanvas.getInstance();
		int code = gameKey;
		// Game actions are mapped to device key codes. -666 and -777 are the tests' names for the
		// left and right soft keys (-6 and -7), and any other value is sent as a raw key code,
		// such as '0'.
		if (gameKey >= Canvas.UP && gameKey <= Canvas.FIRE) {
			code = canvas.getKeyCode(gameKey);
		} else if (gameKey == -666) {
			code = -6;
		} else if (gameKey == -777) {
			code = -7;
		}
		canvas.keyPressed(code);
		// A frame after each edge lets the scene see the press and the release separately.
		frame();
		canvas.keyReleased(code);
		frame();
	}

	/**
	 * 画布当前的场景
	 */
	public static GameScene scene() throws Exception {
		// The scene field is private, so it is read by reflection.
		Field field = GameCanvas.class.getDeclaredField("scene");
		field.setAccessible(true);
		return (GameScene) field.get(GameCanvas.getInstance());
	}

	/**
	 * 画帧 (每帧间稍等) 直到 MahjongScreen 的加载线程做完, 且已过了启动的 mode 0
	 */
	public static MahjongScreen settle() throws Exception {
		for (int i = 0; i < 500; i++) {
			GameScene scene = scene();
			// Returns once loading has finished and mode has left 0; 500 tries with 10 ms waits
			// give up after about five seconds plus painting time.
			if (scene instanceof MahjongScreen && !((MahjongScreen) scene).loading && MahjongScreen.mode != 0) {
				return (MahjongScreen) scene;
			}
			frame();
			Thread.sleep(10);
		}
		throw new AssertionError("MahjongScreen still loading, mode " + MahjongScreen.mode);
	}

	/**
	 * 在主菜单上按右键移到以 item 开头的一项, 按确定键, 等新画面加载完
	 */
	public static MahjongScreen choose(String item) throws Exception {
		MahjongScreen menu = settle();
		if (MahjongScreen.mode != 1) {
			throw new AssertionError("not on the menu but mode " + MahjongScreen.mode);
		}
		// At most one press per item, so a missing item stops on some other entry instead of
		// looping.
		for (int i = 0; i < menu.menuItems.length && !menu.menuItems[menu.selectedIndex].startsWith(item); i++) {
			press(Canvas.RIGHT);
		}
		press(Canvas.FIRE);
		return settle();
	}

	/**
	 * 画一帧到新的图上, 返回它的像素
	 */
	public static int[] shot() {
		// A fresh image keeps earlier frames from showing through.
		Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameCanvas.getInstance().paint(image.getGraphics());
		return pixels(image);
	}

	public static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}
}

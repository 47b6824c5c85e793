package exterior;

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
		if (Emulator.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
			return false;
		}
		if (midletLoader == null) {
			Headless.main(new String[] { "--quiet", "exterior.MainMIDlet" });
			midletLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		}
		Class copy = midletLoader.loadClass(test.getClass().getName());
		try {
			copy.getMethod(method).invoke(copy.newInstance());
		} catch (InvocationTargetException e) {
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
		MainMIDlet.running = false;
		Thread.sleep(200);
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
		if (gameKey >= Canvas.UP && gameKey <= Canvas.FIRE) {
			code = canvas.getKeyCode(gameKey);
		} else if (gameKey == -666) {
			code = -6;
		} else if (gameKey == -777) {
			code = -7;
		}
		canvas.keyPressed(code);
		frame();
		canvas.keyReleased(code);
		frame();
	}
}

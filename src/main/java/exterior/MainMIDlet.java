/*
 * Starts the game: the constructor spawns a thread that polls the preloader every 100 ms until it
 * reports loaded, then drops it and calls initGame. initGame builds the canvas, sets a 50 ms frame
 * interval, starts the game loop and shows the canvas. run repaints through GameCanvas.tick and
 * sleeps off whatever remains of each interval. The static paused and running flags, shared with
 * GameCanvas and exit, hold or stop that loop.
 */
package exterior;

import com.game.tool.GameUtil;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 程序入口 MIDlet
 */
public class MainMIDlet extends MIDlet implements Runnable {

	/**
	 * 游戏画布
	 */
	GameCanvas canvas = null;
	/**
	 * 程序暂停标志
	 */
	public static boolean paused = false;
	/**
	 * 游戏线程
	 */
	private static Thread gameThread;
	/**
	 * 主循环运行标志
	 */
	public static boolean running = true;
	/**
	 * 初始化时的内存总量
	 */
	long startMemory;
	/**
	 * 是否为诺基亚平台
	 */
	public static boolean isNokia;
	/**
	 * 资源加载器
	 */
	Preloader preloader;

	/**
	 * 当前MIDlet对象实例
	 */
	public static MainMIDlet instance;

	/**
	 * 两次绘图的目标时间间隔（毫秒）
	 */
	private static int frameInterval = 0;
	/**
	 * Time taken after the previous sleep, so the next interval measures only the tick's drawing
	 * time.
	 */
	private long lastFrameTime;

	public MainMIDlet() {
		instance = this;
		preloader = new Preloader(instance);

		Thread t = new Thread() {
			private final MainMIDlet midlet;
			{
				midlet = MainMIDlet.this;
			}

			public void run() {
					while (true) {
						if ( midlet.preloader.loaded) break;
						try {
							Thread.sleep(100);
							Thread.yield();
						} catch (Exception exception) {
						}
					}
				midlet.preloader = null;
				System.gc();
				midlet.initGame();
			}
		};
		t.start();

	}

	/**
	 * 初始化游戏资源
	 */
	public void initGame() {
		this.startMemory = Runtime.getRuntime().totalMemory();
		this.lastFrameTime = System.currentTimeMillis();

		try {
			// getProperty may return null; the exception that follows is swallowed and the
			// platform flag stays false.
			String platform = System.getProperty("microedition.platform")
					.toLowerCase();
			isNokia = platform.indexOf("nokia") != -1;
		} catch (Exception exception) {
		}

		this.canvas = GameCanvas.getInstance();
		// A 50 ms target gives at most about 20 frames per second.
		setFrameInterval(50);
		gameThread = new Thread(this);
		gameThread.start();

		Display.getDisplay(MainMIDlet.this).setCurrent(this.canvas);
	}

	public void startApp() {
		if ( canvas != null) {
			canvas.showNotify();
		}
	}

	public void pauseApp() {
		if ( canvas != null) {
			canvas.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * 退出
	 */
	public static void exit() {
		// Clearing running ends run's loop after its current pass.
		running = false;
		gameThread = null;
		GameUtil.release();
		System.gc();
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	/**
	 * 游戏线程 循环绘图
	 */
	public void run() {
		while (running) {
			// Spins with yield until showNotify clears the flag through startApp.
			while (paused) {
				Thread.yield();
			}
			if ( canvas != null) {
				 canvas.tick();
			}
			// Example: with a 50 ms interval, a 30 ms tick sleeps 20 ms, while a 60 ms tick gives
			// -10 and only yields.
			int sleepTime = frameInterval - (int) (System.currentTimeMillis() - this.lastFrameTime);
			try {
				if (sleepTime > 0) {
					Thread.sleep(sleepTime);
				} else {
					Thread.yield();
				}
			} catch (Exception exception) {
			}
			this.lastFrameTime = System.currentTimeMillis();
		}
	}

	/**
	 * 打开游戏官方主页
	 */
	public static boolean openGamePage() {
		// Stays false if platformRequest throws; otherwise it holds platformRequest's result,
		// which in MIDP is true when the MIDlet must exit before the request can be served.
		boolean success = false;
		try {
			success = instance
					.platformRequest("http://portal.example/gamecms/go/jpgd");
		} catch (Exception exception) {
		}
		return success;
	}

	/**
	 * 设置两次绘图的目标时间间隔
	 */
	public static void setFrameInterval(int interval) {
		frameInterval = interval;
	}

}

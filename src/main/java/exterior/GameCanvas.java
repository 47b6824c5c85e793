/*
 * Hosts one active GameScene at a time and drives it from the game thread: MainMIDlet's loop calls
 * tick, which repaints synchronously, and paint either shows a pause screen or first swaps in any
 * requested scene and then hands it the held key and the one-shot pending key. Key and pointer
 * callbacks record input in shared fields and forward each event straight to the scene. endFrame
 * and resetPointer clear that input after each painted frame. Scene changes are deferred:
 * requestScene only stores an index, and the swap happens at the start of the next paint.
 */
package exterior;

import com.game.tool.GameUtil;

import game.ExtraScreen;
import game.MahjongGameScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 公共游戏Canvas
 */
public class GameCanvas extends Canvas {

	/**
	 * Set only by getInstance, since the public constructor does not assign it, so repaintNow
	 * works only after getInstance has run.
	 */
	private static GameCanvas instance;
	public static int screenWidth = 240;
	public static int screenHeight = 320;

	/**
	 * One-shot key that consumeKey hands out once and then zeroes, while currentKey stays set for
	 * a held key until endFrame sees a release.
	 */
	public static int pendingKey;
	public static int currentKey;
	private static Graphics screenGraphics;
	/**
	 * Milliseconds within which a second press of the same key counts as a double tap.
	 */
	public final int tapWindow = 300;
	private long lastKeyTime;
	private int lastKey;
	/**
	 * Previous frame's double-tap key, copied in endFrame so scenes can still read it after
	 * doubleTap is reset; 0 when there was none.
	 */
	public static int lastDoubleTap;
	public int doubleTap;
	boolean released;
	/**
	 * -1 in these coordinates means no contact or release is recorded.
	 */
	int pointerX = -1;
	int pointerY = -1;
	int releaseX = -1;
	int releaseY = -1;
	private int nextScene;
	private boolean sceneChangePending;
	private GameScene scene;
	boolean paused;

	public static GameCanvas getInstance() {
		if (instance == null) {
			instance = new GameCanvas();
		}
		return instance;
	}

	public GameCanvas() {
		setFullScreenMode(true);
		initCanvas();
	}

	/**
	 * 绘图
	 */
	public void paint(Graphics graphics) {
		// The clip and colour are saved and later restored, so the pause frame leaves the graphics
		// state as it found it.
		if (paused) {
			// 暂停状态，绘制提示
			int preClipX = graphics.getClipX(), preClipY = graphics.getClipY(), preClipWidth = graphics
					.getClipWidth(), preClipHeight = graphics.getClipHeight();
			graphics.setClip(0, 0, screenWidth, screenHeight);
			int preColor = graphics.getColor();
			graphics.setColor(0x0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0x00FFFF00);
			graphics.drawString("按中心键继续", screenWidth / 2, screenHeight / 2,
					Graphics.HCENTER | Graphics.BASELINE);
			// 按下中心键或点击屏幕后继续
			if (currentKey == Canvas.FIRE || (releaseX != -1 && releaseY != -1)) {
				// FIRE or a finished tap resumes the game; clearing the keys and release point
				// here keeps that same press from reaching the scene on the next frame.
				releaseX = releaseY = -1;
				currentKey = pendingKey = 0;
				paused = false;
				GameUtil.resumeMidi();
			}
			endFrame();
			graphics.setClip(preClipX, preClipY, preClipWidth, preClipHeight);
			graphics.setColor(preColor);
			return;
		}

		// Swapping before drawing means the new scene's first paint already runs on its
		// initialized state.
		if (sceneChangePending) {
			switchScene();
		}

		if (scene != null) {
			graphics.translate(0, 0);
			// consumeKey returns pendingKey once and zeroes it, so a press shows up in the second
			// argument on one frame only, while currentKey repeats until release.
			scene.paint(graphics, currentKey, consumeKey());
			graphics.translate(0, 0);
			endFrame();
			// Release coordinates therefore last for only the one frame that follows the release.
			resetPointer();
		}
	}

	/**
	 * serviceRepaints blocks until paint returns, so the game thread's frame timing includes
	 * drawing time.
	 */
	public static void repaintNow() {
		instance.repaint();
		instance.serviceRepaints();
	}

	/**
	 * 将按键码转换为游戏动作键、数字键或统一的软键码
	 */
	public int translateKey(int keyCode) {
		// getGameAction throws IllegalArgumentException for an invalid key code; gameAction then
		// stays 0 and the raw-code checks below decide.
		int gameAction = 0;
		try {
			gameAction = getGameAction(keyCode);
		} catch (Exception exception) {
		}
		// Direction and FIRE actions take priority, so a digit key that the device maps to UP
		// returns Canvas.UP rather than '2'.
		switch (gameAction) {
		case Canvas.LEFT:
		case Canvas.RIGHT:
		case Canvas.UP:
		case Canvas.DOWN:
		case Canvas.FIRE:
			return gameAction;
		}

		switch (keyCode) {
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
		case '*':
		case '#':
			return keyCode;
		}
		// Several device-specific codes are folded into two shared values: 22, -22 and -7 become
		// -777; 21, -21 and -6 become -666.
		switch (keyCode) {
		case 22:
		case -22:
		case -7:
			return -777;
		case 21:
		case -21:
		case -6:
			return -666;
		}
		return keyCode;
	}

	protected void keyPressed(int keyCode) {
		currentKey = pendingKey = translateKey(keyCode);

		 // Example: pressing '5' at 1000 ms records it; pressing '5' again at 1200 ms (under 300)
		 // sets doubleTap to '5' and clears lastKey and lastKeyTime, so a third press starts a new
		 // pair.
		 long currTime = System.currentTimeMillis();
		 if ((currTime - this.lastKeyTime < tapWindow)
		 && (this.currentKey == this.lastKey)) {
			 this.lastKeyTime = 0L;
			 this.lastKey = 0;
			 this.doubleTap = this.currentKey;
		 } else {
		 this.lastKey = this.currentKey; this.lastKeyTime = currTime;
		 }

		if (scene != null) {
			scene.onKeyPressed(currentKey);
		}
	}

	protected void keyReleased(int keyCode) {
		// Only a flag is set here; endFrame clears the key fields after the frame is drawn, so
		// even a very short press is painted once.
		released = true;

		if (scene != null) {
			scene.onKeyReleased(translateKey(keyCode));
		}
	}

	/**
	 * 获取按下的动作键
	 */
	public static int consumeKey() {
		int keyCode = pendingKey;
		pendingKey = 0;
		return keyCode;
	}

	/**
	 * 绘图完成后执行，重置键盘按下标记
	 */
	public void endFrame() {
		lastDoubleTap = doubleTap;
		doubleTap = 0;

		if (released) {
			released = false;
			currentKey = 0;
			pendingKey = 0;
		}
	}

	/**
	 * Pressing or dragging clears the release point, so paint sees release coordinates only when a
	 * gesture has ended.
	 */
	public void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		releaseY = -1;
		releaseX = -1;
		scene.onPointerPressed(x, y);
	}

	private void resetPointer() {
		releaseY = -1;
		releaseX = -1;
	}

	public void pointerReleased(int x, int y) {
		releaseX = x;
		releaseY = y;

		pointerY = -1;
		pointerX = -1;
		scene.onPointerReleased(x, y);
	}

	public void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		releaseY = -1;
		releaseX = -1;
		scene.onPointerDragged(x, y);
	}

	private void initCanvas() {
		GameUtil.initRecordStore();
		requestScene(1);
	}

	public void tick() {
		repaintNow();
	}

	/**
	 * The old scene's onDestroy runs and a collection is requested before the next scene is built,
	 * so its resources can be freed first.
	 */
	private void switchScene() {
		if (scene != null) {
			scene.onDestroy();
			scene = null;
			System.gc();

			if (screenGraphics != null) {
				screenGraphics.setClip(0, 0, screenWidth, screenHeight);
			}
		}

		// Index 3 exits the application and returns without building a scene or calling
		// initialize.
		switch (nextScene) {
		case 0:
			scene = new IntroScene();
			break;
		case 1:
			scene = new MahjongScreen();
			break;
		case 2:
			scene = new ExtraScreen();
			break;
		case 3:
			MainMIDlet.exit();
			return;
		case 4:
			scene = new MahjongGameScreen();
		}

		// initialize copies the screen size and then calls the scene's setup.
		scene.initialize();
		sceneChangePending = false;
	}

	/**
	 * Nothing changes until the next paint calls switchScene.
	 */
	public void requestScene(int sceneIndex) {
		nextScene = sceneIndex;
		sceneChangePending = true;
	}

	/**
	 * Only the MIDlet flag is cleared, which lets the game loop run again; the canvas stays on its
	 * pause screen until FIRE or a tap.
	 */
	public void showNotify() {
		if (MainMIDlet.paused) {
			MainMIDlet.paused = false;
		}
	}

	public void hideNotify() {
		// The MIDlet flag guard keeps repeated hide events from calling onPause and pausing the
		// music twice.
		if ((!MainMIDlet.paused) && (scene != null)) {
			scene.onPause();
			MainMIDlet.paused = true;
			paused = true;
			GameUtil.pauseMidi();
		}
	}
}

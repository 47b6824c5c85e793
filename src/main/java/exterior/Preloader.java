/*
 * A full-screen canvas that loads the main menu images on its own thread and paints a progress bar
 * while it does. The constructor shows the canvas first and then starts the thread. run fetches
 * each image through GameUtil.getImage, raising progress and repainting after each one, and sets
 * loaded once all five have been fetched.
 */
package exterior;

import com.game.tool.GameUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * 资源加载器: 启动时加载主菜单的图片, 加载时在屏幕上显示进度
 */
public class Preloader extends Canvas implements Runnable {

	/**
	 * 主菜单的图片: 背景, 底纹, 菜单文字, 菜单框, 箭头
	 */
	static final int[] menuImages = { 112, 102, 61, 105, 104 };

	/**
	 * 加载完成标志
	 */
	public boolean loaded;
	int progress;

	public Preloader(MainMIDlet midlet) {
		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
		new Thread(this).start();
	}

	public void run() {
		for (int i = 0; i < menuImages.length; i++) {
			GameUtil.getImage(menuImages[i]);
			progress = i + 1;
			repaint();
		}
		loaded = true;
	}

	protected void paint(Graphics g) {
		int width = GameCanvas.screenWidth;
		int height = GameCanvas.screenHeight;
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xffffff);
		g.drawString("正在加载...", width / 2, height / 2 - 4, Graphics.BOTTOM
				| Graphics.HCENTER);
		g.drawRect(20, height / 2 + 4, width - 40, 8);
		// The bar fills in proportion to the images done. On a 240-pixel-wide screen the bar is
		// 200 wide, so after 2 of 5 images it is 200*2/5 = 80 pixels.
		g.fillRect(20, height / 2 + 4, (width - 40) * progress / menuImages.length, 8);
	}
}

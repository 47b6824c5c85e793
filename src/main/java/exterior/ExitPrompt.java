/*
 * Paints the two full-screen pages of the quit confirmation. Both pages share drawPage and differ
 * only in their strings; the caller decides which page is showing and what each soft key does.
 */
package exterior;

import javax.microedition.lcdui.Graphics;

/**
 * 退出游戏的两页提示
 */
public class ExitPrompt {

	/**
	 * 第一页: 是否退出游戏, 左软键返回菜单, 右软键继续退出
	 */
	public static void drawFirstPage(Graphics g) {
		drawPage(g, "确定要退出游戏吗?", "退出后可访问游戏频道", "返回", "退出");
	}

	/**
	 * 第二页: 访问游戏频道, 左软键访问并退出, 右软键直接退出
	 */
	public static void drawSecondPage(Graphics g) {
		drawPage(g, "访问游戏频道", "更多精彩游戏等你来玩", "访问", "退出");
	}

	/**
	 * 黑底, 中间两行白字, 左右软键的名称
	 */
	static void drawPage(Graphics g, String title, String text, String left, String right) {
		int width = GameCanvas.screenWidth;
		int height = GameCanvas.screenHeight;
		g.setColor(0);
		g.fillRect(0, 0, width, height);

		g.setColor(0xffffff);
		// The title sits just above the vertical center and the text just below it, leaving a
		// 4-pixel gap between them.
		g.drawString(title, width / 2, height / 2 - 2, Graphics.BOTTOM
				| Graphics.HCENTER);
		g.drawString(text, width / 2, height / 2 + 2, Graphics.TOP
				| Graphics.HCENTER);

		g.drawString(left, 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(right, width - 2, height - 2, Graphics.BOTTOM
				| Graphics.RIGHT);
	}
}

/*
 * Keeps, for each seat, which claim word to show and how many more paints it has left.
 */
package game;

import com.game.tool.GameUtil;

import javax.microedition.lcdui.Graphics;

/**
 * 电脑玩家吃碰杠听胡时, 在座位旁显示一会儿的字
 */
public class ActionEffect {

	public static final String[] words = { "吃", "碰", "杠", "听", "胡", "自摸" };
	static int[] kinds = new int[4];
	static int[] frames = new int[4];

	public static void show(int seat, int kind) {
		kinds[seat] = kind;
		frames[seat] = 20;
	}

	public static void draw(Graphics g, int seat, int x, int y) {
		if (frames[seat] > 0) {
			// The countdown runs inside draw, so the label lasts for 20 calls of draw for that
			// seat rather than a fixed time.
			frames[seat]--;
			GameUtil.drawOutlinedString(g, 0xffff00, 0xff0000, words[kinds[seat]], x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void clear() {
		frames = new int[4];
	}
}

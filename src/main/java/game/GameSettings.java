/*
 * Static holder of the settings the menus fill in before a table opens; ExtraScreen reads them in
 * setup and while drawing. The per-seat arrays have 4 slots, one for each possible seat.
 */
package game;

/**
 * 下一局麻将的设置：人数、各座位的人物和衣服、场景、是否故事模式、各座位的初始金钱
 */
public class GameSettings {

	public static int playerCount = 2;
	// 座位0是玩家, 其他座位的人物 1:静叶 2:灵梦 3:爱丽丝
	public static int[] characters = new int[4];
	public static int[] outfits = new int[4];
	// 场景图片为 137 + scene
	public static int scene;
	public static boolean storyMode;
	// 故事模式的初始金钱, [0]为玩家存档中的GP
	public static int[] money = new int[4];

	public static void setPlayerCount(int count) {
		playerCount = count;
	}

	public static void setPlayer(int seat, int character, int outfit) {
		characters[seat] = character;
		outfits[seat] = outfit;
	}

	public static void setScene(int index) {
		scene = index;
	}

	public static void setStoryMode(boolean story) {
		storyMode = story;
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array show up here.
	 */
	public static void setMoney(int[] seats) {
		money = seats;
	}
}

/*
 * Holds each seat's money; ExtraScreen.setup replaces it with an array sized to the player count.
 */
package game;

/**
 * 麻将游戏中各座位的金钱
 */
public class Card {

	public static int[] money = new int[4];
}

/*
 * Drives the mahjong turn loop by setting GameState's static fields directly and stepping
 * GameState.update(). Seat 0 is a ManualPlayer answered by the Answers strategy, and every other
 * seat is an AiPlayer. table() deals from a wall made only of tile 29 and then replaces every hand
 * with filler. Each test then plants specific hands and forces one discard or self-draw by writing
 * turnSeat, the tile and the phase, and the next step starts from whatever state the previous one
 * left. Two tests run inside the emulator to check how a seat is drawn and how money is settled
 * through ExtraScreen.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import exterior.Emulator;
import exterior.GameCanvas;

public class MatchTest {

	/** 替座位0回答: pick < 0 时能胡就胡, 其他都过; 否则回答 pick. 出摸到的牌 */
	static class Answers implements Strategy {
		/**
		 * Holds the last value passed to setLevel; after a finished hand the tests expect 4 here.
		 */
		int level;
		int pick = -1;
		/**
		 * The last options array seat 0 was shown, kept so a test can assert which claims were
		 * offered.
		 */
		boolean[] offered;

		public void setLevel(int level) {
			this.level = level;
		}

		public int chooseIndex(boolean[] offered) {
			this.offered = offered;
			if (pick >= 0) {
				return pick;
			}
			// offered.length is one past the last option and is used as the pass answer;
			// claimsInOrder gets the same effect by setting pick to 5 while offered[4] is true.
			return offered[4] ? 4 : offered.length;
		}

		/**
		 * Returns the index of the last non-null row by scanning back from the end, so {a, b,
		 * null} gives 1; at least one row must be non-null, or the index goes below 0.
		 */
		public int chooseRow(int[][] rows) {
			int last = rows.length - 1;
			while (rows[last] == null) {
				last--;
			}
			return last;
		}
	}

	/** 互不相连的13张, 不能胡, 不能和 1-9 吃碰杠 */
	static final int[] FILLER = { 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35 };

	/**
	 * Each int is narrowed to a byte, which holds the tile codes used here (1 to 37).
	 */
	static byte[] tiles(int... t) {
		byte[] b = new byte[t.length];
		for (int i = 0; i < t.length; i++) {
			b[i] = (byte) t[i];
		}
		return b;
	}

	/** 这几张加上填充牌, 共 count 张 */
	static byte[] hand(int count, int... t) {
		// The given tiles come first and FILLER fills the rest from its start, so hand(13, 4, 6)
		// is 4, 6, 11, 13, …, 31; count minus the number of given tiles may not exceed FILLER's 13
		// entries.
		byte[] b = new byte[count];
		for (int i = 0; i < count; i++) {
			b[i] = (byte) (i < t.length ? t[i] : FILLER[i - t.length]);
		}
		return b;
	}

	static int tilesHeld(MahjongPlayer p) {
		// Every four fixed-meld tiles count as three, so a kong weighs like any other set: 10 in
		// hand, 0 side and 4 fixed gives 10 + 3 = 13.
		return p.handTiles.length + p.sideTiles.length + p.fixedMelds.length * 3 / 4;
	}

	/** count 个座位, 座位0是人, 牌墙全是 29, 每个座位拿填充牌 */
	static MahjongPlayer[] table(int count, Answers answers) {
		MahjongPlayer[] seats = new MahjongPlayer[count];
		seats[0] = new ManualPlayer(0);
		for (int s = 1; s < count; s++) {
			seats[s] = new AiPlayer(s);
		}
		// A wall of 136 copies of 29 makes every draw and kong replacement tile 29, which
		// checkKong relies on.
		GameState.wall = new byte[136];
		java.util.Arrays.fill(GameState.wall, (byte) 29);
		GameState.deal(seats, answers);
		// Overwrites the dealt hands so that only the tiles each test plants can form claims.
		for (int s = 0; s < count; s++) {
			seats[s].handTiles = hand(13);
		}
		return seats;
	}

	/** seat 打出 tile, 其他座位要牌, 直到有人要或下家摸牌 */
	static void discard(int seat, int tile) {
		GameState.turnSeat = seat;
		GameState.discardTile = (byte) tile;
		GameState.phase = GameState.PHASE_CLAIMS;
		// At most 10 updates; the loop stops as soon as the phase leaves the range from
		// PHASE_CLAIMS to PHASE_PASSED, which expects those claim-related phases to sit between
		// the two constants.
		for (int i = 0; i < 10 && GameState.phase >= GameState.PHASE_CLAIMS && GameState.phase <= GameState.PHASE_PASSED; i++) {
			GameState.update();
		}
	}

	@Test
	public void wholeHandEndsInWinOrDraw() {
		for (int game = 0; game < 200; game++) {
			// Cycles through 2, 3 and 4 seats, and the AI seats get discard styles s % 4.
			int count = 2 + game % 3;
			MahjongPlayer[] seats = new MahjongPlayer[count];
			seats[0] = new ManualPlayer(0);
			for (int s = 1; s < count; s++) {
				AiPlayer ai = new AiPlayer(s);
				ai.discardStyle = s % 4;
				seats[s] = ai;
			}
			Answers answers = new Answers();
			GameState.start(seats, answers);
			int steps = 0;
			while (GameState.phase != GameState.PHASE_WON && GameState.phase != GameState.PHASE_DRAWN) {
				GameState.update();
				// The 20000-step cap makes a hand that never ends fail instead of hanging the test
				// run.
				assertTrue("hand does not end", ++steps < 20000);
				for (int s = 0; s < count; s++) {
					// The hand-size check runs only in the claim and draw phases, where every seat
					// should count 13 tiles, with kongs counted as three.
					if (GameState.phase == GameState.PHASE_CLAIMS || GameState.phase == GameState.PHASE_DRAW) {
						assertEquals("seat " + s + " phase " + GameState.phase, 13, tilesHeld(seats[s]));
					}
				}
			}
			assertEquals(4, answers.level);
			assertTrue(GameState.phase == GameState.PHASE_DRAWN || GameState.winnerSeat >= 0);
		}
	}

	@Test
	public void chowOnlyForNextSeat() {
		// Seat 1 discards 5 while seats 3 and 0 hold tiles that could chow it; only seat 2, next
		// after seat 1, may chow, so nobody claims and seat 2 moves on to draw.
		MahjongPlayer[] seats = table(4, new Answers());
		seats[3].handTiles = hand(13, 4, 6);
		seats[0].handTiles = hand(13, 3, 4);
		discard(1, 5);
		assertEquals(GameState.PHASE_DRAW, GameState.phase);
		assertEquals(2, GameState.turnSeat);
		assertEquals(0, seats[3].sideTiles.length + seats[0].sideTiles.length);

		// With 3 and 4 planted, seat 2 now chows, must discard, and counts 14 tiles.
		seats[2].handTiles = hand(13, 3, 4);
		discard(1, 5);
		assertEquals(GameState.PHASE_DISCARD, GameState.phase);
		assertEquals(2, GameState.turnSeat);
		assertArrayEquals(tiles(3, 4, 5), seats[2].sideTiles);
		assertEquals(14, tilesHeld(seats[2]));

		// 座位3出牌, 下家是座位0 (人), 只有他被问吃
		Answers answers = (Answers) GameState.screen;
		// Pick 0 answers the chow option; with four seats, seat 0 is the seat after seat 3.
		answers.pick = 0;
		discard(3, 5);
		assertTrue(answers.offered[0]);
		assertEquals(0, GameState.turnSeat);
		assertArrayEquals(tiles(3, 4, 5), seats[0].sideTiles);
	}

	/** seat 摸到 drawn 后杠, 补一张牌 */
	static void kongOnDraw(MahjongPlayer p, int drawn, int kind) {
		// Enters PHASE_SELF with the drawn tile set: the first update is expected to reach
		// PHASE_KONG, and the second completes the kong and draws one replacement, so tilesLeft
		// drops by exactly 1.
		GameState.turnSeat = p.seat;
		p.currentTile = (byte) drawn;
		int left = GameState.tilesLeft();
		GameState.phase = GameState.PHASE_SELF;
		GameState.update();
		assertEquals(GameState.PHASE_KONG, GameState.phase);
		GameState.update();
		// The kong is always checked against tile 7, so callers must build their kongs out of 7s.
		checkKong(p, 7, kind);
		assertEquals(left - 1, GameState.tilesLeft());
	}

	static void checkKong(MahjongPlayer p, int tile, int kind) {
		assertEquals(GameState.PHASE_SELF, GameState.phase);
		assertEquals(p.seat, GameState.turnSeat);
		assertArrayEquals(tiles(tile, tile, tile, tile), p.fixedMelds);
		// kongTiles is expected to run parallel to fixedMelds, holding the kind once for each of
		// the four tiles.
		assertArrayEquals(tiles(kind, kind, kind, kind), p.kongTiles);
		// The replacement comes from the all-29 wall.
		assertEquals(29, p.currentTile);
		assertEquals(13, tilesHeld(p));
		assertEquals(-1, MahjongPlayer.indexOfTile((byte) tile, p.handTiles));
	}

	@Test
	public void kongKindsDrawReplacement() {
		Answers answers = new Answers();
		MahjongPlayer[] seats = table(3, answers);
		seats[1].handTiles = hand(13, 7, 7, 7, 7);
		// Four 7s in hand with an unrelated draw, and three in hand drawing the fourth, are both
		// expected to give kind 0; the two cases built on an exposed pong of 7s in sideTiles give
		// kind 1.
		kongOnDraw(seats[1], 33, 0);
		seats[1].handTiles = hand(13, 7, 7, 7);
		// The previous kong left its melds behind, so they are cleared before the next case.
		seats[1].fixedMelds = tiles();
		seats[1].kongTiles = tiles();
		kongOnDraw(seats[1], 7, 0);
		// Ten in hand, because the three side tiles bring the count to 13.
		seats[1].handTiles = hand(10);
		seats[1].sideTiles = tiles(7, 7, 7);
		seats[1].fixedMelds = tiles();
		seats[1].kongTiles = tiles();
		kongOnDraw(seats[1], 7, 1);
		seats[1].handTiles = hand(10, 7);
		seats[1].sideTiles = tiles(7, 7, 7);
		seats[1].fixedMelds = tiles();
		seats[1].kongTiles = tiles();
		kongOnDraw(seats[1], 33, 1);

		// 人: 摸牌后手中四张, 选杠
		answers.pick = 2;
		seats[0].handTiles = hand(13, 7, 7, 7, 7);
		kongOnDraw(seats[0], 33, 0);

		// 杠别人打出的牌
		seats[2].handTiles = hand(13, 7, 7, 7);
		// Seat 2, next after seat 1, holds three 7s and claims the discarded 7; the claim passes
		// through PHASE_KONG and finishes as kind 1.
		discard(1, 7);
		assertEquals(GameState.PHASE_KONG, GameState.phase);
		GameState.update();
		checkKong(seats[2], 7, 1);
	}

	@Test
	public void claimsInOrder() {
		Answers answers = new Answers();
		MahjongPlayer[] seats = table(4, answers);
		// This hand holds 4 and 6 and completes with a 5, so it can win on the 5 discarded below.
		byte[] wins = tiles(4, 6, 12, 13, 14, 21, 22, 23, 31, 31, 31, 36, 36);
		// 碰胜过下家的吃
		seats[2].handTiles = hand(13, 3, 4);
		// Seat 3 pongs, beating seat 2's chow even though seat 2 is the next seat.
		seats[3].handTiles = hand(13, 5, 5);
		discard(1, 5);
		assertEquals(3, GameState.turnSeat);
		assertEquals(GameState.PHASE_DISCARD, GameState.phase);
		assertArrayEquals(tiles(5, 5, 5), seats[3].sideTiles);
		assertEquals(0, seats[2].sideTiles.length);
		// 杠胜过下家的吃
		seats[3].handTiles = hand(13, 5, 5, 5);
		// Clears the pong from the previous case so it does not count toward seat 3's tiles.
		seats[3].sideTiles = tiles();
		discard(1, 5);
		assertEquals(3, GameState.turnSeat);
		assertEquals(GameState.PHASE_KONG, GameState.phase);
		// 胡胜过下家的杠
		seats[2].handTiles = hand(13, 5, 5, 5);
		seats[3].handTiles = wins;
		seats[3].fixedMelds = tiles();
		discard(1, 5);
		assertEquals(GameState.PHASE_WON, GameState.phase);
		assertEquals(3, GameState.winnerSeat);
		assertEquals(1, GameState.tileSourceSeat);
		assertEquals(4, answers.level);
		// 人能胡但不要, 轮到下家吃
		seats[0].handTiles = wins;
		seats[2].handTiles = hand(13, 3, 4);
		seats[3].handTiles = hand(13);
		answers.pick = 5;
		discard(1, 5);
		assertTrue(answers.offered[4]);
		assertEquals(2, GameState.turnSeat);
		assertArrayEquals(tiles(3, 4, 5), seats[2].sideTiles);
	}

	@Test
	public void seatRowGoesOnWhereTheLastRowWrapped() throws Throwable {
		if (Emulator.runInside(this, "seatRowGoesOnWhereTheLastRowWrapped")) return;
		GameSettings.setStoryMode(false);
		GameSettings.setPlayerCount(2);
		ExtraScreen screen = new ExtraScreen();
		screen.initialize();
		// 座位1: 四杠 16 张, 碰的 6 张里 2 张换到第二行, 打出的牌跟在它们后面 (x 28, y 46)
		MahjongPlayer seat = screen.seats[1];
		// Sixteen fixed tiles are four kongs, and together with six side tiles they make the row
		// wrap.
		seat.fixedMelds = tiles(1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4);
		seat.sideTiles = tiles(5, 5, 5, 6, 6, 6);
		seat.discardPile = tiles(7);
		Image image = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		screen.graphics = image.getGraphics();
		// Clearing to black first means any other colour at the checked pixel must come from
		// drawSeat.
		screen.graphics.setColor(0);
		screen.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		screen.drawSeat(1, 16, 3);
		// Reads the pixel at x 29, y 58 by row-major index and masks off alpha before comparing.
		assertEquals(0xfffff0, Emulator.pixels(image)[58 * GameCanvas.screenWidth + 29] & 0xffffff);
	}

	@Test
	public void settleAfterDrawnOrWonHand() throws Throwable {
		if (Emulator.runInside(this, "settleAfterDrawnOrWonHand")) return;
		GameSettings.setStoryMode(false);
		for (int count = 2; count <= 4; count++) {
			GameSettings.setPlayerCount(count);
			GameSettings.setPlayer(count - 1, count - 1, 0);
			ExtraScreen screen = new ExtraScreen();
			screen.setup();
			// The last discard count for 2, 3 and 4 players is 40, 55 and 70; entries 0 and 1 are
			// never read.
			int last = new int[] { 0, 0, 40, 55, 70 }[count];
			// One below the limit the hand goes on to PHASE_SELF; at the limit, a draw ends it as
			// PHASE_DRAWN.
			GameState.discardCount = last - 1;
			GameState.update();
			assertEquals(GameState.PHASE_SELF, GameState.phase);
			GameState.discardCount = last;
			GameState.phase = GameState.PHASE_DRAW;
			GameState.update();
			assertEquals(GameState.PHASE_DRAWN, GameState.phase);
			assertTrue(screen.over);
			// A drawn hand moves no money, so every seat keeps 1000.
			screen.settle();
			for (int s = 0; s < count; s++) {
				assertEquals(1000, Card.money[s]);
			}
		}

		// 七对 24 + 缺一门 1: 座位1胡座位2打出的牌, 只有座位2付
		GameSettings.setPlayerCount(3);
		ExtraScreen screen = new ExtraScreen();
		screen.setup();
		screen.seats[0].handTiles = hand(13);
		screen.seats[2].handTiles = hand(13);
		MahjongPlayer winner = screen.seats[1];
		// Six pairs and a single 36, so the 36 discarded by seat 2 wins.
		winner.handTiles = tiles(1, 1, 3, 3, 5, 5, 12, 12, 14, 14, 31, 31, 36);
		discard(2, 36);
		assertEquals(1, GameState.winnerSeat);
		screen.settle();
		assertArrayEquals(tiles(19, 75), screen.patterns);
		assertEquals(25, screen.fanTotal);
		// Fan 25 is paid by the discarder alone: seat 2 goes from 1000 to 975 and seat 1 to 1025.
		assertArrayEquals(new int[] { 1000, 1025, 975 }, Card.money);

		// 自摸再加 1 番, 其他座位都付
		winner.handTiles = tiles(1, 1, 3, 3, 5, 5, 12, 12, 14, 14, 31, 31, 36);
		winner.currentTile = 0;
		GameState.turnSeat = 1;
		// Planting 36 at wallIndex makes seat 1's next draw the winning tile; the two updates
		// below draw it and then resolve the self-draw.
		GameState.wall[GameState.wallIndex] = 36;
		// Zeroing the count keeps the discard limit checked earlier from turning this draw into a
		// drawn hand.
		GameState.discardCount = 0;
		GameState.phase = GameState.PHASE_DRAW;
		GameState.update();
		GameState.update();
		assertEquals(1, GameState.tileSourceSeat);
		screen.settle();
		assertEquals(26, screen.fanTotal);
		// A self-drawn 26 is paid by both other seats: seat 0 goes 1000 to 974, seat 2 goes 975 to
		// 949, and the winner goes 1025 to 1077.
		assertArrayEquals(new int[] { 974, 1025 + 52, 949 }, Card.money);
	}
}

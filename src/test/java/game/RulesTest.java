/*
 * Checks MahjongPlayer's win detection and pattern scoring on fixed hands without running a match.
 * winningTiles finds the waiting tiles by trying every code from 1 to 37 except multiples of 10.
 * patterns() sets up a minimal two-seat GameState so computePatterns can read the turn, the stage
 * and the discard count, and it asserts the hand wins first.
 */
package game;

import static game.MatchTest.tiles;
import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {

	/**
	 * STANDARD and PAIRS each complete only with 36; every one of ORPHANS' 13 distinct tiles
	 * completes it.
	 */
	static final byte[] STANDARD = tiles(1, 2, 3, 4, 5, 6, 12, 13, 14, 25, 25, 25, 36);
	static final byte[] PAIRS = tiles(1, 1, 3, 3, 5, 5, 12, 12, 14, 14, 31, 31, 36);
	static final byte[] ORPHANS = tiles(1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36, 37);

	static MahjongPlayer player(byte[] hand, byte[] side) {
		MahjongPlayer p = new AiPlayer(0);
		// Cloned so that changes to a player's hand cannot alter the shared constants; side is
		// used as given.
		p.handTiles = (byte[]) hand.clone();
		p.sideTiles = side;
		return p;
	}

	/** 一张一张试, 返回能胡的牌 */
	static byte[] winningTiles(MahjongPlayer p) {
		byte[] wins = tiles();
		for (int t = 1; t <= 37; t++) {
			// Codes divisible by 10 are skipped, and accepted tiles are appended in ascending
			// order, which the exact-array asserts depend on.
			if (t % 10 != 0 && p.canWinWith((byte) t)) {
				wins = MahjongPlayer.appendTile((byte) t, wins);
			}
		}
		return wins;
	}

	@Test
	public void winningHandsAndNearMisses() {
		assertArrayEquals(tiles(36), winningTiles(player(STANDARD, tiles())));
		assertArrayEquals(tiles(36), winningTiles(player(PAIRS, tiles())));
		// 十三幺有将时只差一张
		byte[] orphansPair = tiles(1, 1, 9, 11, 19, 21, 29, 31, 32, 33, 34, 35, 36);
		assertArrayEquals(tiles(37), winningTiles(player(orphansPair, tiles())));
		MahjongPlayer orphans = player(ORPHANS, tiles());
		for (int i = 0; i < ORPHANS.length; i++) {
			assertTrue("orphans + " + ORPHANS[i], orphans.canWinWith(ORPHANS[i]));
		}
		assertFalse(orphans.canWinWith((byte) 5));
		// 吃出一组后的四组一将; 自摸
		MahjongPlayer open = player(tiles(4, 5, 6, 12, 13, 14, 25, 25, 25, 36), tiles(1, 2, 3));
		open.currentTile = 36;
		assertTrue(open.canWinBySelf());
		open.currentTile = 35;
		assertFalse(open.canWinBySelf());
		// 差一张: 两个单张
		MahjongPlayer off = player(tiles(1, 2, 3, 4, 5, 6, 12, 13, 14, 25, 25, 27, 36), tiles());
		assertArrayEquals(tiles(), winningTiles(off));
		assertFalse(off.isWaiting());
		assertTrue(player(STANDARD, tiles()).isWaiting());
	}

	static byte[] patterns(byte[] hand, byte[] side, int tile, boolean self) {
		return patterns(hand, side, tile, self, 3);
	}

	/** 第 discards 次出牌后胡 tile 的牌型; self 为自摸 */
	static byte[] patterns(byte[] hand, byte[] side, int tile, boolean self, int discards) {
		MahjongPlayer p = player(hand, side);
		// A two-seat table with roundCount 2; a self-draw makes seat 0 the turn seat with
		// STAGE_SELF_DRAWN, otherwise seat 1 is the discarder.
		GameState.players = new MahjongPlayer[] { p, new AiPlayer(1) };
		GameState.roundCount = 2;
		GameState.discardCount = discards;
		GameState.turnSeat = self ? 0 : 1;
		GameState.stage = self ? GameState.STAGE_SELF_DRAWN : 0;
		p.currentTile = (byte) tile;
		// Fails early if the setup is not a winning hand, before any patterns are computed.
		assertTrue(self ? p.canWinBySelf() : p.canWinWith((byte) tile));
		return p.computePatterns();
	}

	@Test
	public void patternsInOfficialOrder() {
		// 七对 + 缺一门; 自摸加自摸
		assertArrayEquals(tiles(19, 75), patterns(PAIRS, tiles(), 36, false));
		assertArrayEquals(tiles(19, 75, 80), patterns(PAIRS, tiles(), 36, true));
		assertArrayEquals(tiles(7), patterns(ORPHANS, tiles(), 1, false));
		// 碰碰和: 单钓将时三暗刻
		byte[] pongs = tiles(12, 12, 12, 24, 24, 24, 27, 27, 27, 36);
		assertArrayEquals(tiles(33, 48, 79), patterns(pongs, tiles(5, 5, 5), 36, false));
		// 双碰: 点炮成的刻子不算暗刻, 自摸的算
		byte[] twoPairs = tiles(12, 12, 12, 24, 24, 24, 27, 27, 36, 36);
		// This hand waits on 27 or 36; winning on a discarded 27 yields 48 and 66, while
		// self-drawing it yields 33, 48 and 80.
		assertArrayEquals(tiles(48, 66), patterns(twoPairs, tiles(5, 5, 5), 27, false));
		assertArrayEquals(tiles(33, 48, 80), patterns(twoPairs, tiles(5, 5, 5), 27, true));
		// 胡两人局的最后一张打出的牌: 海底捞月
		byte[] open = tiles(4, 5, 6, 12, 13, 14, 25, 25, 25, 36);
		// Only at discard count 40, the two-player limit, does pattern 45 join 79.
		assertArrayEquals(tiles(79), patterns(open, tiles(1, 2, 3), 36, false, 39));
		assertArrayEquals(tiles(45, 79), patterns(open, tiles(1, 2, 3), 36, false, 40));
	}
}

/*
 * Static state machine for one hand. start builds and shuffles the wall, deal gives each seat 13
 * tiles, and each call of update advances the phase by at most one step. Player objects react in
 * callbacks and may set phase themselves, which is how a pass or a claim feeds back into the flow.
 * Because every field is static, one hand runs at a time and deal resets them.
 */
package game;

import com.game.tool.GameUtil;

/**
 * 一局麻将的状态和流程:
 * 洗牌发牌, 摸牌, 自摸或杠, 出牌, 听牌, 其他座位按胡杠碰吃的顺序要牌, 杠后补牌, 胡牌或流局
 */
public class GameState {

	/** 玩家正在判断自己摸到的牌 */
	public static final int STAGE_SELF_DRAWN = 1;

	// 流程阶段, 其中 4 7 11 13 14 也由玩家设置
	public static final int PHASE_DRAW = 1;		// 摸牌
	public static final int PHASE_SELF = 2;		// 摸牌后: 自摸或杠
	public static final int PHASE_DISCARD = 4;	// 出牌
	public static final int PHASE_READY = 5;	// 出牌后: 听牌
	public static final int PHASE_CLAIMS = 7;	// 其他座位要这张牌
	public static final int PHASE_CLAIM = 8;	// 询问一个座位
	public static final int PHASE_PASSED = 11;	// 这个座位不要
	public static final int PHASE_KONG = 13;	// 杠后补牌
	public static final int PHASE_WON = 14;		// 胡牌
	public static final int PHASE_DRAWN = 15;	// 流局

	/** 人类玩家的选择由它回答 */
	public static Strategy screen;
	public static MahjongPlayer[] players;
	public static int playerCount;
	public static int roundCount;
	public static int turnSeat;
	public static int phase;
	public static byte discardTile;
	public static int discardCount;
	/**
	 * Stays -1 until someone wins.
	 */
	public static int winnerSeat;
	public static int tileSourceSeat;
	public static int stage;

	/** 牌墙 */
	static byte[] wall;
	/**
	 * Next wall position to draw from; tilesLeft counts the tiles from here to the end.
	 */
	static int wallIndex;
	// 正在询问的要求(0胡 1杠 2碰 3吃) 和出牌者之后第几个座位
	static int claimKind;
	static int claimStep;
	/**
	 * Seats that already passed on the current discard, so a resumed scan skips them.
	 */
	static boolean[] asked;

	/**
	 * 开始一局: 洗牌, 每个座位发13张, 座位0先摸牌
	 */
	public static void start(MahjongPlayer[] seats, Strategy strategy) {
		wall = new byte[136];
		int count = 0;
		// Codes skip multiples of 10. That gives 9 ranks in three suits (1-9, 11-19, 21-29) and 7
		// honors (31-37): 34 kinds with 4 of each, exactly 136.
		for (int tile = 1; tile <= 37; tile++) {
			for (int i = 0; i < 4 && tile % 10 != 0; i++) {
				wall[count++] = (byte) tile;
			}
		}
		// Shuffles from the end, swapping each slot with one picked among it and the slots before
		// it.
		for (int i = wall.length - 1; i > 0; i--) {
			int j = GameUtil.randomIndex(i + 1);
			byte swap = wall[i];
			wall[i] = wall[j];
			wall[j] = swap;
		}
		deal(seats, strategy);
	}

	/**
	 * 从当前牌墙发牌
	 */
	static void deal(MahjongPlayer[] seats, Strategy strategy) {
		players = seats;
		screen = strategy;
		playerCount = seats.length;
		// The hand's length in discards depends on this count, through lastDiscard.
		roundCount = seats.length;
		wallIndex = 0;
		turnSeat = 0;
		discardTile = 0;
		discardCount = 0;
		winnerSeat = -1;
		tileSourceSeat = -1;
		stage = 0;
		for (int s = 0; s < playerCount; s++) {
			for (int i = 0; i < 13; i++) {
				// Each tile is drawn and committed to the hand at once, and the hand is sorted
				// after all 13.
				seats[s].drawTile();
				seats[s].commitCurrent();
			}
			seats[s].sortHand();
		}
		phase = PHASE_DRAW;
	}

	public static byte takeNextTile() {
		return wall[wallIndex++];
	}

	public static int tilesLeft() {
		return wall.length - wallIndex;
	}

	public static MahjongPlayer currentPlayer() {
		return players[turnSeat];
	}

	/**
	 * 最后一张牌是第几次出牌
	 */
	static int lastDiscard() {
		// Fewer seats mean a shorter hand: 40 discards for 2 seats, 55 for 3, 70 otherwise.
		if (roundCount == 2) {
			return 40;
		} else if (roundCount == 3) {
			return 55;
		}
		return 70;
	}

	/**
	 * 流程前进一步; 人类玩家还没选择时停在原阶段
	 */
	public static void update() {
		MahjongPlayer player = currentPlayer();
		switch (phase) {
		case PHASE_DRAW:
			// Reaching the discard limit ends the hand as a draw instead of drawing a tile; the
			// screen learns this through level 4.
			if (discardCount >= lastDiscard()) {
				phase = PHASE_DRAWN;
				screen.setLevel(4);
				break;
			}
			player.drawTile();
			stage = STAGE_SELF_DRAWN;
			phase = PHASE_SELF;
			break;
		case PHASE_KONG:
			// The replacement draw after a kong first commits the held tile, then draws again and
			// checks once more for a self-drawn win.
			player.commitCurrent();
			player.sortHand();
			player.drawTile();
			stage = STAGE_SELF_DRAWN;
			phase = PHASE_SELF;
			break;
		case PHASE_SELF:
			if (player.canWinBySelf()) {
				player.onSelfDrawnWin();
			} else if (!player.readyFlag && player.canKongDrawn()) {
				player.onDrawnKong();
			} else {
				phase = PHASE_DISCARD;
			}
			break;
		case PHASE_DISCARD:
			byte tile = player.chooseTile();
			// 0 means the human has not picked a tile yet; the phase stays, so the next update
			// asks again.
			if (tile == 0) {
				break;
			}
			player.addDiscard(tile);
			player.afterKong = false;
			discardTile = tile;
			discardCount++;
			stage = 0;
			// Declaring ready is offered only once, on the first discard that leaves the hand
			// waiting.
			if (!player.readyFlag && player.isWaiting()) {
				phase = PHASE_READY;
			} else {
				phase = PHASE_CLAIMS;
			}
			break;
		case PHASE_READY:
			player.onReady();
			break;
		case PHASE_CLAIMS:
			claimKind = 0;
			claimStep = 1;
			// Each new discard starts the claim scan fresh: kind 0, the seat after the discarder,
			// and no seat asked yet.
			asked = new boolean[playerCount];
			phase = PHASE_CLAIM;
			break;
		case PHASE_PASSED:
			// A pass resumes the scan where it stopped.
			phase = PHASE_CLAIM;
			break;
		case PHASE_CLAIM:
			offerClaim();
			break;
		}
	}

	/**
	 * 按胡, 杠, 碰, 吃的顺序, 从出牌者的下家开始询问要这张牌的座位
	 */
	static void offerClaim() {
		// claimKind and claimStep are static, so a scan interrupted by a callback picks up at the
		// same place; moving to the next kind resets claimStep to 1. With turnSeat 2 and 3 seats,
		// step 1 asks seat 0 and step 2 asks seat 1.
		for (; claimKind < 4; claimKind++, claimStep = 1) {
			for (; claimStep < playerCount; claimStep++) {
				int seat = (turnSeat + claimStep) % playerCount;
				MahjongPlayer player = players[seat];
				if (asked[seat] || !offers(player, claimKind)) {
					continue;
				}
				switch (claimKind) {
				case 0:
					player.onDiscardWin();
					break;
				case 1:
					player.onDiscardKong();
					break;
				case 2:
					player.onDiscardPong();
					break;
				default:
					player.onDiscardChow();
					break;
				}
				// Only a pass marks the seat as asked; for any other outcome the callback sets the
				// phase.
				if (phase == PHASE_PASSED) {
					asked[seat] = true;
				}
				return;
			}
		}
		// 没有座位要这张牌, 下家摸牌
		turnSeat = (turnSeat + 1) % playerCount;
		phase = PHASE_DRAW;
	}

	/**
	 * 座位能否要这张牌; 听牌后只能胡或杠, 只有下家能吃
	 */
	static boolean offers(MahjongPlayer player, int kind) {
		switch (kind) {
		case 0:
			return player.canWinWith(discardTile);
		case 1:
			return player.canKongDiscard(discardTile);
		case 2:
			// A ready hand can still win or kong on a discard, but it cannot pong or chow.
			return !player.readyFlag && player.hasPairOf(discardTile);
		default:
			return !player.readyFlag && player.seat == (turnSeat + 1) % playerCount
					&& player.canChowWith(discardTile);
		}
	}
}

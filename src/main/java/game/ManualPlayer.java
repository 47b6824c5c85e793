/*
 * Plays the human seat by asking the screen for each decision. Most handlers fill a five-slot
 * boolean array of allowed actions, matching the case numbers below (0 chow, 1 pong, 2 kong, 3
 * ready, 4 win). They pass it to GameState.screen.chooseIndex and apply the pick to the hand and
 * the shared GameState. A result of -1 returns with the phase unchanged. Other unhandled results
 * pass: PHASE_PASSED for claims on a discard, PHASE_DISCARD or PHASE_CLAIMS on the player's own
 * turn. chooseTile and tryChow instead use chooseRow over rows of handTiles indexes.
 */
package game;

public class ManualPlayer extends MahjongPlayer {
  public ManualPlayer(int playerIndex) {
    super(playerIndex);
  }

  public byte chooseTile() {
    if (readyFlag) {
      byte tile = currentTile;
      currentTile = 0;
      return tile;
    }
    // One row per hand index, plus row handTiles.length for a drawn tile. Example: 13 tiles and a
    // drawn tile give rows 0–13, and choosing 13 discards the drawn tile.
    int[][] rows;
    if (currentTile == 0) {
      rows = new int[handTiles.length][1];
      for (int i = 0; i < handTiles.length; i++)
        rows[i][0] = i;
    } else {
      rows = new int[handTiles.length + 1][1];
      for (int i = 0; i < handTiles.length + 1; i++)
        rows[i][0] = i;
    }
    int selectedIndex = GameState.screen.chooseRow(rows);
    // A cancelled choice returns 0 and changes nothing.
    if (selectedIndex == -1)
      return 0;
    if (selectedIndex == handTiles.length) {
      byte tile = currentTile;
      currentTile = 0;
      return tile;
    }
    byte discardTile = handTiles[selectedIndex];
    // The tile is removed before commitCurrent, the reverse of the order in AiPlayer.chooseTile.
    removeFromHand(discardTile);
    commitCurrent();
    sortHand();
    return discardTile;
  }

  public void onSelfDrawnWin() {
    boolean[] options = new boolean[5];
    // Kong on the drawn tile is offered only when not ready; the win slot is always offered here.
    if (!readyFlag)
      options[2] = canKongDrawn();
    options[4] = true;
    int result = GameState.screen.chooseIndex(options);
    switch (result) {
      case -1:
        return;
      case 2:
        resolveMeld(currentTile);
        commitCurrent();
        GameState.phase = GameState.PHASE_KONG;
        afterKong = true;
        break;
      case 4:
        GameState.screen.setLevel(4);
        GameState.winnerSeat = seat;
        GameState.tileSourceSeat = seat;
        GameState.phase = GameState.PHASE_WON;
        break;
      default:
        GameState.phase = GameState.PHASE_DISCARD;
        break;
    }
  }

  public void onDrawnKong() {
    boolean[] options = new boolean[5];
    options[2] = true;
    int result = GameState.screen.chooseIndex(options);
    if (result == -1)
      return;
    if (result == 2) {
      resolveMeld(currentTile);
      commitCurrent();
      GameState.phase = GameState.PHASE_KONG;
      afterKong = true;
    } else {
      GameState.phase = GameState.PHASE_DISCARD;
    }
  }

  public void onReady() {
    boolean[] options = new boolean[5];
    options[3] = true;
    int result = GameState.screen.chooseIndex(options);
    switch (result) {
      case -1:
        return;
      case 3:
        readyFlag = true;
        GameState.phase = GameState.PHASE_CLAIMS;
        break;
      default:
        GameState.phase = GameState.PHASE_CLAIMS;
        break;
    }
  }

  public void onDiscardWin() {
    boolean[] options = new boolean[5];
    options[4] = true;
    // While ready only the win is offered. Otherwise chow needs the discard to come from seat
    // playerCount - 1, and pong and kong depend on the hand.
    if (!readyFlag) {
      if (GameState.turnSeat == GameState.playerCount - 1)
        options[0] = canChowWith(GameState.discardTile);
      options[1] = hasPairOf(GameState.discardTile);
      options[2] = canKongDiscard(GameState.discardTile);
    }
    switch (GameState.screen.chooseIndex(options)) {
      default:
        GameState.phase = GameState.PHASE_PASSED;
        break;
      case -1:
        break;
      case 0:
        // tryChow returns false when the player cancels the combo choice, leaving the discard and
        // phase as they were.
        if (tryChow()) {
          GameState.discardTile = 0;
          GameState.turnSeat = seat;
          GameState.phase = GameState.PHASE_DISCARD;
        }
        break;
      case 1:
        addPong(GameState.discardTile);
        GameState.discardTile = 0;
        GameState.turnSeat = seat;
        GameState.phase = GameState.PHASE_DISCARD;
        break;
      case 2:
        resolveMeld(GameState.discardTile);
        GameState.discardTile = 0;
        GameState.turnSeat = seat;
        GameState.phase = GameState.PHASE_KONG;
        afterKong = true;
        break;
      case 4:
        GameState.screen.setLevel(4);
        currentTile = GameState.discardTile;
        GameState.discardTile = 0;
        GameState.phase = GameState.PHASE_WON;
        GameState.winnerSeat = seat;
        GameState.tileSourceSeat = GameState.turnSeat;
        break;
    }
  }

  public boolean tryChow() {
    int flagCount = 0;
    for (int i = 0; i < sequenceFlags.length; i++)
      if (sequenceFlags[i])
        flagCount++;
    // sequenceFlags marks where the discard fits in a run: 0 lowest, 1 middle, 2 highest. A single
    // flag needs no prompt.
    if (flagCount == 1) {
      addSequenceByFlag(GameState.discardTile);
    } else if (flagCount > 1) {
      // Rows for unavailable combos stay null. Example: discard 5 with flags 0 and 2 gives rows[0]
      // = indexes of 6 and 7, rows[1] = null and rows[2] = indexes of 3 and 4. The chosen row
      // number goes to addSequence.
      int[][] rows = new int[3][];
      if (sequenceFlags[0]) {
        rows[0] = new int[2];
        rows[0][0] = indexOfTile((byte) (GameState.discardTile + 1), handTiles);
        rows[0][1] = indexOfTile((byte) (GameState.discardTile + 2), handTiles);
      }
      if (sequenceFlags[1]) {
        rows[1] = new int[2];
        rows[1][0] = indexOfTile((byte) (GameState.discardTile - 1), handTiles);
        rows[1][1] = indexOfTile((byte) (GameState.discardTile + 1), handTiles);
      }
      if (sequenceFlags[2]) {
        rows[2] = new int[2];
        rows[2][0] = indexOfTile((byte) (GameState.discardTile - 2), handTiles);
        rows[2][1] = indexOfTile((byte) (GameState.discardTile - 1), handTiles);
      }
      int selectedCombo = GameState.screen.chooseRow(rows);
      if (selectedCombo == -1)
        return false;
      addSequence(GameState.discardTile, selectedCombo);
    }
    // Clears the claimed discard and gives this seat the turn so it discards next.
    GameState.discardTile = 0;
    GameState.phase = GameState.PHASE_DISCARD;
    GameState.turnSeat = seat;
    return true;
  }

  public void onDiscardKong() {
    boolean[] options = new boolean[5];
    if (!readyFlag) {
      if (GameState.turnSeat == GameState.playerCount - 1)
        options[0] = canChowWith(GameState.discardTile);
      options[1] = hasPairOf(GameState.discardTile);
    }
    // Kong is offered even while ready; chow and pong still require readyFlag to be false.
    options[2] = true;
    switch (GameState.screen.chooseIndex(options)) {
      default:
        GameState.phase = GameState.PHASE_PASSED;
        break;
      case -1:
        break;
      case 0:
        if (tryChow()) {
          GameState.discardTile = 0;
          GameState.turnSeat = seat;
          GameState.phase = GameState.PHASE_DISCARD;
        }
        break;
      case 1:
        addPong(GameState.discardTile);
        GameState.discardTile = 0;
        GameState.turnSeat = seat;
        GameState.phase = GameState.PHASE_DISCARD;
        break;
      case 2:
        resolveMeld(GameState.discardTile);
        GameState.discardTile = 0;
        GameState.turnSeat = seat;
        GameState.phase = GameState.PHASE_KONG;
        afterKong = true;
        break;
    }
  }

  public void onDiscardPong() {
    // A ready player cannot pong, so the claim passes without a prompt.
    if (readyFlag) {
      GameState.phase = GameState.PHASE_PASSED;
      return;
    }
    boolean[] options = new boolean[5];
    if (GameState.turnSeat == GameState.playerCount - 1)
      options[0] = canChowWith(GameState.discardTile);
    options[1] = true;
    switch (GameState.screen.chooseIndex(options)) {
      default:
        GameState.phase = GameState.PHASE_PASSED;
        break;
      case -1:
        break;
      case 0:
        if (tryChow()) {
          GameState.discardTile = 0;
          GameState.turnSeat = seat;
          GameState.phase = GameState.PHASE_DISCARD;
        }
        break;
      case 1:
        addPong(GameState.discardTile);
        GameState.discardTile = 0;
        GameState.turnSeat = seat;
        GameState.phase = GameState.PHASE_DISCARD;
        break;
    }
  }

  public void onDiscardChow() {
    // Same ready rule as onDiscardPong; otherwise only chow is offered.
    if (readyFlag) {
      GameState.phase = GameState.PHASE_PASSED;
      return;
    }
    boolean[] options = new boolean[5];
    options[0] = true;
    switch (GameState.screen.chooseIndex(options)) {
      default:
        GameState.phase = GameState.PHASE_PASSED;
        break;
      case -1:
        break;
      case 0:
        if (tryChow()) {
          GameState.discardTile = 0;
          GameState.turnSeat = seat;
          GameState.phase = GameState.PHASE_DISCARD;
        }
        break;
    }
  }
}

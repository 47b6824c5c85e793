/*
 * Plays a computer-controlled seat, so each event handler acts at once without prompting. Each
 * handler writes its outcome into the shared GameState fields (phase, winner and source seats,
 * turn seat, pending discard) and shows the ActionEffect code for that action. chooseTile returns
 * the just-drawn tile once readyFlag is set. Otherwise it takes a hand tile picked by one of four
 * static strategies selected through discardStyle. The strategies only read the array; chooseTile
 * removes the pick and re-sorts.
 */
package game;

/**
 * 麻将AI玩家
 */
public class AiPlayer extends MahjongPlayer {
  /**
   * Strategy tag for pickByStrategy; any value outside 0–3 discards handTiles[0].
   */
  public int discardStyle;

  public AiPlayer(int playerIndex) {
    super(playerIndex);
  }

  public byte chooseTile() {
    // With readyFlag set the hand stays as it is: the drawn tile is returned and currentTile reset
    // to 0.
    if (readyFlag) {
      byte tile = currentTile;
      currentTile = 0;
      return tile;
    }
    // commitCurrent runs first, so the strategy picks from handTiles as they stand after that
    // call.
    commitCurrent();
    byte discardTile = pickByStrategy(discardStyle, handTiles);
    removeFromHand(discardTile);
    sortHand();
    return discardTile;
  }

  public void onSelfDrawnWin() {
    GameState.screen.setLevel(4);
    GameState.phase = GameState.PHASE_WON;
    GameState.winnerSeat = seat;
    GameState.tileSourceSeat = seat;
    ActionEffect.show(seat, 5);
  }

  public void onDrawnKong() {
    resolveMeld(currentTile);
    GameState.phase = GameState.PHASE_KONG;
    ActionEffect.show(seat, 2);
    afterKong = true;
  }

  public void onReady() {
    readyFlag = true;
    GameState.phase = GameState.PHASE_CLAIMS;
    ActionEffect.show(seat, 3);
  }

  public void onDiscardWin() {
    currentTile = GameState.discardTile;
    GameState.discardTile = 0;
    GameState.screen.setLevel(4);
    GameState.phase = GameState.PHASE_WON;
    GameState.winnerSeat = seat;
    // Unlike onSelfDrawnWin, the tile source is the seat that discarded, not this seat.
    GameState.tileSourceSeat = GameState.turnSeat;
    ActionEffect.show(seat, 4);
  }

  public void onDiscardKong() {
    resolveMeld(GameState.discardTile);
    GameState.discardTile = 0;
    GameState.phase = GameState.PHASE_KONG;
    GameState.turnSeat = seat;
    ActionEffect.show(seat, 2);
    afterKong = true;
  }

  public void onDiscardPong() {
    addPong(GameState.discardTile);
    GameState.discardTile = 0;
    GameState.phase = GameState.PHASE_DISCARD;
    GameState.turnSeat = seat;
    ActionEffect.show(seat, 1);
  }

  public void onDiscardChow() {
    addSequenceByFlag(GameState.discardTile);
    GameState.discardTile = 0;
    GameState.phase = GameState.PHASE_DISCARD;
    GameState.turnSeat = seat;
    ActionEffect.show(seat, 0);
  }

  // --- tile picking strategies ---

  /** preferred: isolated singles; fallback: edge tiles */
  private static byte pickPreferredTile(byte[] tiles) {
    // A result of -1 signals that no isolated tile exists, which triggers the edge-tile fallback.
    byte preferred = pickIsolatedTile(tiles);
    if (preferred >= 0)
      return preferred;
    return pickEdgeTile(tiles);
  }

  /** single honor tile (31 and up), else a single tile with no neighbors within ±2; -1 if none */
  private static byte pickIsolatedTile(byte[] tiles) {
    int len = tiles.length;
    int i;
    // First pass: an honor value (31 or above) held exactly once is discarded before any suited
    // tile.
    for (i = 0; i < len; i++) {
      if (tiles[i] < 31)
        continue;
      if (countTile(tiles[i], tiles) == 1)
        return tiles[i];
    }
    for (i = 0; i < len; i++) {
      // A sum of -4 means all four lookups returned -1, so no value within ±2 is held. Example: in
      // {3, 9, 9, 14}, none of 1, 2, 4, 5 is present and 3 is single, so 3 is returned.
      int neighbors = indexOfTile((byte) (tiles[i] - 2), tiles)
          + indexOfTile((byte) (tiles[i] - 1), tiles)
          + indexOfTile((byte) (tiles[i] + 1), tiles)
          + indexOfTile((byte) (tiles[i] + 2), tiles);
      if (neighbors == -4 && countTile(tiles[i], tiles) == 1)
        return tiles[i];
    }
    return -1;
  }

  /** single tile with both ±1 neighbors absent; fallback: the first tile */
  private static byte pickEdgeTile(byte[] tiles) {
    int len = tiles.length;
    int i;
    for (i = 0; i < len; i++) {
      int neighbors = indexOfTile((byte) (tiles[i] - 1), tiles)
          + indexOfTile((byte) (tiles[i] + 1), tiles);
      // Same test limited to ±1. Example: in {4, 6, 6}, 4 has no 3 or 5 and is single, so it is
      // picked.
      if (neighbors == -2 && countTile(tiles[i], tiles) == 1)
        return tiles[i];
    }
    return tiles[0];
  }

  private static byte pickNonPairTile(byte[] tiles) {
    int len = tiles.length;
    int i;
    for (i = 0; i < len; i++) {
      // Keeps pairs: singles and triples alike can be returned, and a hand made only of pairs
      // yields tiles[0].
      if (countTile(tiles[i], tiles) != 2)
        return tiles[i];
    }
    return tiles[0];
  }

  /** avoids terminals and honor tiles; fallback: a tile held more than once */
  private static byte pickNonHonorTile(byte[] tiles) {
    int len = tiles.length;
    int i;
    for (i = 0; i < len; i++) {
      // Returns the first tile whose value is outside this fixed list; only when every tile is
      // listed does the next pass take a duplicate.
      if (tiles[i] != 1 && tiles[i] != 9 && tiles[i] != 11 && tiles[i] != 19
          && tiles[i] != 21 && tiles[i] != 29 && tiles[i] != 31 && tiles[i] != 32
          && tiles[i] != 33 && tiles[i] != 34 && tiles[i] != 35 && tiles[i] != 36
          && tiles[i] != 37)
        return tiles[i];
    }
    for (i = 0; i < len; i++) {
      if (countTile(tiles[i], tiles) > 1)
        return tiles[i];
    }
    return tiles[0];
  }

  private static byte pickNonSequenceTile(byte[] tiles) {
    int len = tiles.length;
    int i;
    for (i = 0; i < len; i++) {
      // Reverses pickNonHonorTile's order: duplicates go first, and only an all-distinct hand
      // reaches the list filter.
      if (countTile(tiles[i], tiles) > 1)
        return tiles[i];
    }
    for (i = 0; i < len; i++) {
      if (tiles[i] != 1 && tiles[i] != 4 && tiles[i] != 7 && tiles[i] != 12
          && tiles[i] != 15 && tiles[i] != 18 && tiles[i] != 23 && tiles[i] != 26
          && tiles[i] != 29 && tiles[i] != 31 && tiles[i] != 32 && tiles[i] != 33
          && tiles[i] != 34 && tiles[i] != 35 && tiles[i] != 36 && tiles[i] != 37)
        return tiles[i];
    }
    return tiles[0];
  }

  /** dispatch by tag: 0=preferred, 1=non-pair, 2=non-honor, 3=non-sequence */
  private static byte pickByStrategy(int tag, byte[] tiles) {
    switch (tag) {
      default:
        return tiles[0];
      case 0:
        return pickPreferredTile(tiles);
      case 1:
        return pickNonPairTile(tiles);
      case 2:
        return pickNonHonorTile(tiles);
      case 3:
        return pickNonSequenceTile(tiles);
    }
  }
}

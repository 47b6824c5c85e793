/*
 * Abstract mahjong player that keeps its tiles in byte arrays (hand, discards, kong tiles with one
 * flag per tile, exposed side melds, and a single drawn tile) and provides the checks and moves a
 * turn needs, while subclasses supply decisions through chooseTile and the on* callbacks. Each
 * check leaves its result in a static field: checkKong sets kongKind, hasSequenceAround sets
 * sequenceFlags, and isWinningHand and checkTileWin set winTile and lastTile. The matching move
 * (resolveMeld, addSequenceByFlag) or scoring step (computePatterns) reads that field afterwards,
 * so every instance shares these fields and the check must run just before its move. Win detection
 * splits tiles into the ranges 1–9, 11–19, 21–29 and 31–37 and looks for one pair plus sets.
 * computePatterns runs a fixed list of predicates and returns the numbers 1–80 of those that hold.
 */
package game;

/**
 * 麻将玩家基类
 * 负责管理手牌、弃牌、碰吃及杠等牌面数据，并提供各类基础操作
 */
public abstract class MahjongPlayer {

    /** 手牌 */
    public byte[] handTiles;

    /** 弃牌堆 */
    public byte[] discardPile;

    /** 已成杠的牌（每个杠四张） */
    public byte[] fixedMelds;

    /** 与 fixedMelds 逐张对应的杠类型标记（0:暗杠, 1:明杠） */
    public byte[] kongTiles;

    /** 侧面牌（碰牌/吃牌部分） */
    public byte[] sideTiles;

    /** 当前摸入的单张牌，初始值为0 */
    public byte currentTile;

    /**
     * Read only by checkOutWithReplacementTile, through GameState.currentPlayer(); no method of
     * this class assigns it.
     */
    public boolean afterKong;

    /**
     * Cleared to false by the constructor and by reset.
     */
    public boolean readyFlag;

    /**
     * Assigned only in the constructor; reset leaves it unchanged, so a player keeps its seat
     * across rounds.
     */
    public int seat;
    public int turnCount;
    public int meldCount;
    public int roundWind;
    public int pointCount;
    public int dealerSeat;

    /**
     * A 29-entry array that the constructor and reset recreate with every entry false.
     */
    public boolean[] tileSeen;

    /**
     * 吃牌位置标志
     * [0]: 有 tile+1 与 tile+2, [1]: 有 tile-1 与 tile+1, [2]: 有 tile-2 与 tile-1
     */
    public static boolean[] sequenceFlags = new boolean[3];

    /** 杠牌类型，由 checkKong 设置，由 resolveMeld 使用 */
    public static int kongKind;

    // 私有辅助字段
    private static byte[] scratchTiles;
    /** 胡牌判定中找到的将牌（特殊牌型时为 -1） */
    private static byte winTile;
    /** 最近一次由 checkTileWin 检查的牌 */
    private static byte lastTile;

    // ========== 常量表 ==========
    private static final byte[][] tileGroups = new byte[][]{
        {1, 4, 7, 12, 15, 18, 23, 26, 29},
        {1, 4, 7, 13, 16, 19, 22, 25, 28},
        {2, 5, 8, 11, 14, 17, 23, 26, 29},
        {2, 5, 8, 13, 16, 19, 21, 24, 27},
        {3, 6, 9, 12, 15, 18, 21, 24, 27},
        {3, 6, 9, 11, 14, 17, 22, 25, 28}
    };

    private static final byte[] honorTiles = {31, 32, 33, 34, 35, 36, 37};

    /**
     * 构造函数
     * @param seatPos 座位位置
     */
    public MahjongPlayer(int seatPos) {
        // Every tile array starts empty rather than null, so the methods that read .length or
        // concatenate arrays can run at once; currentTile keeps its default 0, which commitCurrent
        // treats as no tile held.
        this.seat = seatPos;
        handTiles = new byte[0];
        discardPile = new byte[0];
        fixedMelds = new byte[0];
        kongTiles = new byte[0];
        sideTiles = new byte[0];
        readyFlag = false;
        tileSeen = new boolean[29];
    }

    /**
     * 重置玩家状态
     */
    public void reset() {
        // Same as the constructor, except that seat, currentTile, afterKong and the int counters
        // keep their values.
        handTiles = new byte[0];
        discardPile = new byte[0];
        fixedMelds = new byte[0];
        kongTiles = new byte[0];
        sideTiles = new byte[0];
        readyFlag = false;
        tileSeen = new boolean[29];
    }

    /**
     * 获取完整的手牌（含侧面牌和刚摸的牌）
     * @return 排序后的手牌数组
     */
    public byte[] getFullHand() {
        // One slot more than hand plus side tiles, for currentTile, which is included even when it
        // is 0; e.g. hand {5,3}, no side tiles and currentTile 0 give [0,3,5] after sorting.
        byte[] combined = new byte[handTiles.length + sideTiles.length + 1];
        System.arraycopy(handTiles, 0, combined, 0, handTiles.length);
        System.arraycopy(sideTiles, 0, combined, handTiles.length, sideTiles.length);
        combined[combined.length - 1] = currentTile;
        // sortBytes sorts the new array in place and returns the same reference.
        return sortBytes(combined);
    }

    /**
     * 将当前牌并入手牌后计算满足的牌型编号
     * @return 牌型编号数组
     */
    public byte[] computePatterns() {
        // After a self-draw the drawn tile simply joins a copy of the hand and nothing is treated
        // as claimed.
        if (GameState.stage == GameState.STAGE_SELF_DRAWN) {
            byte[] tempHand = new byte[handTiles.length + 1];
            System.arraycopy(handTiles, 0, tempHand, 0, handTiles.length);
            tempHand[handTiles.length] = currentTile;
            // Only handTiles is sorted here; the copy tempHand is sorted later, inside
            // computeWinningTiles, by sortAscending.
            sortHand();
            return computeWinningTiles(fixedMelds, kongTiles, sideTiles, tempHand);
        }

        // 手中已有两张以上当前牌且当前牌不是将牌时，尝试将其作为碰出的刻子计算
        if (countTile(currentTile, handTiles) >= 2 && currentTile != winTile) {
            // removeTile and appendTile return new arrays, so handTiles and sideTiles stay
            // unchanged. E.g. hand [3,3,4,5] with currentTile 3 leaves tempHand2 = [4,5] and adds
            // three 3s to the copy of sideTiles.
            byte[] tempHand2 = removeTile(currentTile, handTiles);
            tempHand2 = removeTile(currentTile, tempHand2);
            byte[] tempKong = appendTile(currentTile, sideTiles);
            tempKong = appendTile(currentTile, tempKong);
            tempKong = appendTile(currentTile, tempKong);
            // isWinningHand also overwrites winTile with the pair it finds. If the reduced hand
            // does not win, the tile is scored as an ordinary addition to the hand, as in the
            // default branch.
            if (isWinningHand(tempHand2)) {
                sortHand();
                return computeWinningTiles(fixedMelds, kongTiles, tempKong, tempHand2);
            } else {
                byte[] temp = new byte[handTiles.length + 1];
                System.arraycopy(handTiles, 0, temp, 0, handTiles.length);
                temp[handTiles.length] = currentTile;
                sortHand();
                return computeWinningTiles(fixedMelds, kongTiles, sideTiles, temp);
            }
        } else {
            byte[] temp = new byte[handTiles.length + 1];
            System.arraycopy(handTiles, 0, temp, 0, handTiles.length);
            temp[handTiles.length] = currentTile;
            sortHand();
            return computeWinningTiles(fixedMelds, kongTiles, sideTiles, temp);
        }
    }

    /**
     * 从牌堆摸牌
     */
    public void drawTile() {
        // Overwrites currentTile with whatever GameState.takeNextTile returns. A drawn tile that
        // was not yet committed or consumed by a kong is lost, so commitCurrent or resolveMeld
        // kinds 2 and 3 must come before the next draw.
        currentTile = GameState.takeNextTile();
    }

    /**
     * 提交摸到的牌到手牌
     */
    public void commitCurrent() {
        // 0 means no drawn tile, so a second call, or a call before any draw, leaves the hand
        // alone.
        if (currentTile == 0) return;
        byte[] tmp = new byte[handTiles.length + 1];
        System.arraycopy(handTiles, 0, tmp, 0, handTiles.length);
        handTiles = tmp;
        handTiles[handTiles.length - 1] = currentTile;
        currentTile = 0;
    }

    /**
     * 检查自摸
     * @return 是否可以自摸
     */
    public boolean canWinBySelf() {
        // handTiles never contains currentTile, so the drawn tile is passed as the candidate to
        // add. The call also records it in lastTile and may set winTile.
        return checkTileWin(currentTile, fixedMelds, sideTiles, handTiles);
    }

    /**
     * 检查是否可以胡指定牌
     * @param tileToCheck 要检查的牌
     * @return 是否可以胡
     */
    public boolean canWinWith(byte tileToCheck) {
        return checkTileWin(tileToCheck, fixedMelds, sideTiles, handTiles);
    }

    /**
     * 检查摸牌后是否可以杠
     * @return 是否可以杠
     */
    public boolean canKongDrawn() {
        // Because the hand excludes the drawn tile, checkKong looks at the hand and the drawn tile
        // separately. On success kongKind is 0–3 for the following resolveMeld.
        return checkKong(currentTile, true, sideTiles, handTiles);
    }

    /**
     * 检查是否可以杠别人打出的牌
     * @param discardedTile 弃牌
     * @return 是否可以杠
     */
    public boolean canKongDiscard(byte discardedTile) {
        // With isSelfDraw false only kind 4 is possible: three copies in hand plus the discard.
        return checkKong(discardedTile, false, sideTiles, handTiles);
    }

    /**
     * 检查是否有任意一张牌能胡
     * @return 是否听牌
     */
    public boolean isWaiting() {
        // Tries every tile value in turn, so lastTile and winTile are left from the last value
        // tested.
        return canWinAnyTile(fixedMelds, sideTiles, handTiles);
    }

    /**
     * 检查是否可以碰牌
     * @param targetTile 目标牌
     * @return 是否可以碰
     */
    public boolean hasPairOf(byte targetTile) {
        // Uses at least two copies, so a hand holding three copies also qualifies.
        return hasPairTiles(targetTile, handTiles);
    }

    /**
     * 检查是否可以吃牌
     * @param targetTile 目标牌
     * @return 是否可以吃
     */
    public boolean canChowWith(byte targetTile) {
        // Besides the result, this writes the static sequenceFlags that addSequenceByFlag reads,
        // and the flags are overwritten by the next call on any player.
        return hasSequenceAround(targetTile, handTiles);
    }

    /**
     * 添加弃牌到弃牌堆
     * @param tile 弃牌
     */
    public void addDiscard(byte tile) {
        // Grows the pile by one slot per discard, keeping the order of play with the newest tile
        // last.
        byte[] tmp = new byte[discardPile.length + 1];
        System.arraycopy(discardPile, 0, tmp, 0, discardPile.length);
        discardPile = tmp;
        discardPile[discardPile.length - 1] = tile;
    }

    /**
     * 由子类实现
     * @return 选择的牌
     */
    public abstract byte chooseTile();

    /**
     * 由子类实现
     */
    public abstract void onSelfDrawnWin();

    /**
     * 由子类实现
     */
    public abstract void onDrawnKong();

    /**
     * 由子类实现
     */
    public abstract void onReady();

    /**
     * 由子类实现
     */
    public abstract void onDiscardWin();

    /**
     * 由子类实现
     */
    public abstract void onDiscardKong();

    /**
     * 由子类实现
     */
    public abstract void onDiscardPong();

    /**
     * 由子类实现
     */
    public abstract void onDiscardChow();

    /**
     * 从手牌中移除指定牌
     * @param tileToRemove 要移除的牌
     */
    public void removeFromHand(byte tileToRemove) {
        // Removes only the first matching tile; if the value is absent handTiles keeps the same
        // array.
        handTiles = removeTile(tileToRemove, handTiles);
    }

    /**
     * 手牌排序
     */
    public void sortHand() {
        // Sorts ascending in place by comparing every pair (i, j) and swapping when handTiles[i] <
        // handTiles[j]; e.g. [3,1,2] becomes [1,3,2] at i=1 and [1,2,3] at i=2.
        int handLength = handTiles.length;
        for (int i = 0; i < handLength; i++) {
            for (int j = 0; j < handLength; j++) {
                if (handTiles[i] < handTiles[j]) {
                    byte swap = handTiles[i];
                    handTiles[i] = handTiles[j];
                    handTiles[j] = swap;
                }
            }
        }
    }

    /**
     * 吃牌，组成顺子
     * @param tileVal 目标牌
     * @param combType 目标牌在顺子中的位置（0:首张, 1:中间, 2:末张）
     */
    public void addSequence(byte tileVal, int combType) {
        // The target tile comes from outside, so it is only appended to sideTiles and never
        // removed from the hand. E.g. tile 5 with combType 1 removes 4 and 6 from the hand and
        // appends 4,5,6. A partner tile the hand lacks is skipped silently by removeTile.
        if (combType == 0) {
            handTiles = removeTile((byte)(tileVal + 1), handTiles);
            handTiles = removeTile((byte)(tileVal + 2), handTiles);
            sideTiles = appendTile(tileVal, sideTiles);
            sideTiles = appendTile((byte)(tileVal + 1), sideTiles);
            sideTiles = appendTile((byte)(tileVal + 2), sideTiles);
        } else if (combType == 1) {
            handTiles = removeTile((byte)(tileVal - 1), handTiles);
            handTiles = removeTile((byte)(tileVal + 1), handTiles);
            sideTiles = appendTile((byte)(tileVal - 1), sideTiles);
            sideTiles = appendTile(tileVal, sideTiles);
            sideTiles = appendTile((byte)(tileVal + 1), sideTiles);
        } else if (combType == 2) {
            handTiles = removeTile((byte)(tileVal - 2), handTiles);
            handTiles = removeTile((byte)(tileVal - 1), handTiles);
            sideTiles = appendTile((byte)(tileVal - 2), sideTiles);
            sideTiles = appendTile((byte)(tileVal - 1), sideTiles);
            sideTiles = appendTile(tileVal, sideTiles);
        }
    }

    /**
     * 根据 sequenceFlags 吃牌
     * @param tileVal 目标牌
     */
    public void addSequenceByFlag(byte tileVal) {
        // Only the first true flag is used, in the order [0], [1], [2], and nothing changes when
        // all are false. The flags come from the latest hasSequenceAround call, so canChowWith for
        // this tile must run just before this call.
        if (sequenceFlags[0]) {
            handTiles = removeTile((byte)(tileVal + 1), handTiles);
            handTiles = removeTile((byte)(tileVal + 2), handTiles);
            sideTiles = appendTile(tileVal, sideTiles);
            sideTiles = appendTile((byte)(tileVal + 1), sideTiles);
            sideTiles = appendTile((byte)(tileVal + 2), sideTiles);
        } else if (sequenceFlags[1]) {
            handTiles = removeTile((byte)(tileVal - 1), handTiles);
            handTiles = removeTile((byte)(tileVal + 1), handTiles);
            sideTiles = appendTile((byte)(tileVal - 1), sideTiles);
            sideTiles = appendTile(tileVal, sideTiles);
            sideTiles = appendTile((byte)(tileVal + 1), sideTiles);
        } else if (sequenceFlags[2]) {
            handTiles = removeTile((byte)(tileVal - 2), handTiles);
            handTiles = removeTile((byte)(tileVal - 1), handTiles);
            sideTiles = appendTile((byte)(tileVal - 2), sideTiles);
            sideTiles = appendTile((byte)(tileVal - 1), sideTiles);
            sideTiles = appendTile(tileVal, sideTiles);
        }
    }

    /**
     * 添加碰牌
     * @param tileVal 目标牌
     */
    public void addPong(byte tileVal) {
        // Two copies leave the hand and three go to the side, the third being the claimed tile.
        handTiles = removeTile(tileVal, handTiles);
        handTiles = removeTile(tileVal, handTiles);
        sideTiles = appendTile(tileVal, sideTiles);
        sideTiles = appendTile(tileVal, sideTiles);
        sideTiles = appendTile(tileVal, sideTiles);
    }

    /**
     * 按 kongKind 执行杠牌
     * @param chosenTile 选定的杠牌
     */
    public void resolveMeld(byte chosenTile) {
        // kongKind must come from a checkKong call on this same hand just before this call. Every
        // case appends four tiles to fixedMelds and four equal flags to kongTiles, so the two
        // arrays stay the same length and in blocks of four.
        switch (kongKind) {
            case 0: // 暗杠（手中四张）
                // Uses the first four-of-a-kind found in the hand and ignores the argument; only
                // when there is none does chosenTile keep its passed value.
                for (int i = 0; i < handTiles.length; i++) {
                    if (countTile(handTiles[i], handTiles) == 4) {
                        chosenTile = handTiles[i];
                        break;
                    }
                }
                handTiles = removeTile(chosenTile, handTiles);
                handTiles = removeTile(chosenTile, handTiles);
                handTiles = removeTile(chosenTile, handTiles);
                handTiles = removeTile(chosenTile, handTiles);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                // Four 0 flags mark a concealed kong; the pattern checks count kongs by stepping
                // through these flags in blocks of four.
                kongTiles = appendTile((byte)0, kongTiles);
                kongTiles = appendTile((byte)0, kongTiles);
                kongTiles = appendTile((byte)0, kongTiles);
                kongTiles = appendTile((byte)0, kongTiles);
                break;
            case 1: // 加杠（手牌）
                // Takes the first hand tile that already has three copies among the side tiles,
                // overriding the argument when one exists.
                for (int i = 0; i < handTiles.length; i++) {
                    if (countTile(handTiles[i], sideTiles) == 3) {
                        chosenTile = handTiles[i];
                        break;
                    }
                }
                // One copy comes from the hand and three from the side meld, which is moved out of
                // sideTiles into fixedMelds.
                handTiles = removeTile(chosenTile, handTiles);
                sideTiles = removeTile(chosenTile, sideTiles);
                sideTiles = removeTile(chosenTile, sideTiles);
                sideTiles = removeTile(chosenTile, sideTiles);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                kongTiles = appendTile((byte)1, kongTiles);
                kongTiles = appendTile((byte)1, kongTiles);
                kongTiles = appendTile((byte)1, kongTiles);
                kongTiles = appendTile((byte)1, kongTiles);
                break;
            case 2: // 加杠（摸到的牌与侧面牌的刻子）
                // The drawn tile is the fourth copy, so it is consumed by clearing currentTile
                // rather than committed to the hand.
                currentTile = 0;
                sideTiles = removeTile(chosenTile, sideTiles);
                sideTiles = removeTile(chosenTile, sideTiles);
                sideTiles = removeTile(chosenTile, sideTiles);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                kongTiles = appendTile((byte)1, kongTiles);
                kongTiles = appendTile((byte)1, kongTiles);
                kongTiles = appendTile((byte)1, kongTiles);
                kongTiles = appendTile((byte)1, kongTiles);
                break;
            case 3: // 暗杠（摸到的牌与手中三张）
                // As in case 2, the drawn tile completes the kong; the other three copies come
                // from the hand.
                currentTile = 0;
                handTiles = removeTile(chosenTile, handTiles);
                handTiles = removeTile(chosenTile, handTiles);
                handTiles = removeTile(chosenTile, handTiles);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                kongTiles = appendTile((byte)0, kongTiles);
                kongTiles = appendTile((byte)0, kongTiles);
                kongTiles = appendTile((byte)0, kongTiles);
                kongTiles = appendTile((byte)0, kongTiles);
                break;
            case 4: // 明杠
                // Only three copies leave the hand, because the fourth is the claimed discard,
                // which was never in handTiles.
                handTiles = removeTile(chosenTile, handTiles);
                handTiles = removeTile(chosenTile, handTiles);
                handTiles = removeTile(chosenTile, handTiles);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                fixedMelds = appendTile(chosenTile, fixedMelds);
                kongTiles = appendTile((byte)1, kongTiles);
                kongTiles = appendTile((byte)1, kongTiles);
                kongTiles = appendTile((byte)1, kongTiles);
                kongTiles = appendTile((byte)1, kongTiles);
                break;
        }
        // Resets to 0 so a stale kind is not carried over; a resolveMeld call without a fresh
        // checkKong behaves as case 0.
        kongKind = 0;
    }

    /**
     * byte数组排序
     */
    private static byte[] sortBytes(byte[] arr) {
        // Bubble sort in place, returning the same reference; e.g. [3,1,2] becomes [1,2,3] after
        // two passes.
        if (arr == null) return null;
        int len = arr.length;
        for (int i = 0; i <= len - 2; i++) {
            for (int j = 0; j <= len - 2 - i; j++) {
                if (arr[j] > arr[j + 1]) {
                    byte tmp = arr[j];
                    arr[j] = arr[j + 1];
                    arr[j + 1] = tmp;
                }
            }
        }
        return arr;
    }

    /**
     * 从数组中移除指定值的元素
     */
    public static byte[] removeTile(byte tileVal, byte[] arr) {
        // Removes only the first occurrence. When the value is missing, the input array itself is
        // returned instead of a copy.
        if (arr == null) return null;
        int len = arr.length;
        int indexToRemove = -1;
        for (int i = 0; i < len; i++) {
            if (arr[i] == tileVal) {
                indexToRemove = i;
                break;
            }
        }
        if (indexToRemove == -1) return arr;
        // A new array is built on every removal, so an array returned earlier is never changed by
        // a later call, even though scratchTiles is shared.
        scratchTiles = new byte[len - 1];
        for (int i = 0; i < indexToRemove; i++) {
            scratchTiles[i] = arr[i];
        }
        for (int i = indexToRemove + 1; i < len; i++) {
            scratchTiles[i - 1] = arr[i];
        }
        return scratchTiles;
    }

    /**
     * 向数组追加元素
     */
    public static byte[] appendTile(byte tileVal, byte[] arr) {
        // A null array is treated as empty, so the result has one element.
        if (arr == null) {
            scratchTiles = new byte[1];
            scratchTiles[0] = tileVal;
        } else {
            int len = arr.length;
            scratchTiles = new byte[len + 1];
            for (int i = 0; i < len; i++) {
                scratchTiles[i] = arr[i];
            }
            scratchTiles[len] = tileVal;
        }
        return scratchTiles;
    }

    /**
     * 在数组中查找元素位置
     */
    public static int indexOfTile(byte tileVal, byte[] arr) {
        // Returns the first matching index, or -1 when the value is missing or the array is null.
        if (arr == null) return -1;
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            if (arr[i] == tileVal) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 统计数组中元素出现次数
     */
    public static int countTile(byte tileVal, byte[] arr) {
        // A null array counts as zero copies.
        if (arr == null) return 0;
        int count = 0;
        for (byte t : arr) {
            if (t == tileVal) {
                count++;
            }
        }
        return count;
    }

    /**
     * 检查是否可以杠，并把杠的类型记录到 kongKind
     * @param drawn 摸入或别人打出的牌
     * @param isSelfDraw 是否自摸
     * @param arrA sideTiles
     * @param arrB handTiles
     */
    private static boolean checkKong(byte drawn, boolean isSelfDraw, byte[] arrA, byte[] arrB) {
        // arrB is the hand and arrA the side tiles, as passed by canKongDrawn and canKongDiscard.
        int len = arrB.length;
        if (isSelfDraw) {
            // 检查手中四张、手牌加杠、摸牌加杠、摸牌暗杠
            for (int i = 0; i < len; i++) {
                if (countTile(arrB[i], arrB) == 4) {
                    kongKind = 0;
                    return true;
                }
                if (countTile(arrB[i], arrA) == 3) {
                    kongKind = 1;
                    return true;
                }
            }
            // The drawn tile is not in arrB, so three matching side tiles mean kind 2 and three
            // matching hand tiles mean kind 3.
            if (countTile(drawn, arrA) == 3) {
                kongKind = 2;
                return true;
            }
            if (countTile(drawn, arrB) == 3) {
                kongKind = 3;
                return true;
            }
        } else {
            // 明杠
            if (countTile(drawn, arrB) == 3) {
                kongKind = 4;
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否有对子
     */
    private static boolean hasPairTiles(byte tileVal, byte[] arr) {
        if (countTile(tileVal, arr) >= 2) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否能与目标牌组成顺子，并设置 sequenceFlags
     */
    private static boolean hasSequenceAround(byte tileVal, byte[] arr) {
        // Values of 30 and above cannot form a run. The gaps at 10, 20 and 30 between the ranges
        // 1–9, 11–19 and 21–29 keep the ±1 and ±2 offsets from joining tiles of two ranges, as
        // long as hands hold only values from those ranges.
        if (tileVal >= 30) return false;
        // Each flag is computed on its own, so several can be true; e.g. tile 5 with 3, 4 and 6 in
        // hand sets [2] (3,4) and [1] (4,6), but not [0], which needs 6 and 7.
        if (indexOfTile((byte)(tileVal - 2), arr) >= 0 && indexOfTile((byte)(tileVal - 1), arr) >= 0) {
            sequenceFlags[2] = true;
        } else {
            sequenceFlags[2] = false;
        }
        if (indexOfTile((byte)(tileVal - 1), arr) >= 0 && indexOfTile((byte)(tileVal + 1), arr) >= 0) {
            sequenceFlags[1] = true;
        } else {
            sequenceFlags[1] = false;
        }
        if (indexOfTile((byte)(tileVal + 1), arr) >= 0 && indexOfTile((byte)(tileVal + 2), arr) >= 0) {
            sequenceFlags[0] = true;
        } else {
            sequenceFlags[0] = false;
        }
        return sequenceFlags[0] || sequenceFlags[1] || sequenceFlags[2];
    }

    /**
     * 检查是否胡牌（标准牌型），找到的将牌记入 winTile
     * @param tiles 待检查的手牌
     * @return 是否胡牌
     */
    private static boolean isWinningHand(byte[] tiles) {
        // A hand wins when exactly one range group has a length that leaves remainder 2 when
        // divided by 3 and holds a pair whose removal leaves only sets, while every other group
        // splits fully into sets, the 31–37 group into triplets only.
        if (tiles == null) return false;
        int tlen = tiles.length;
        byte[] zi = new byte[]{};
        byte[] die = new byte[]{};
        byte[] reng = new byte[]{};
        byte[] gui = new byte[]{};
        // Values outside the four ranges, such as 0, are dropped here and play no part in the
        // result.
        for (int i = 0; i < tlen; i++) {
            if (tiles[i] >= 1 && tiles[i] <= 9) {
                zi = appendTile(tiles[i], zi);
            } else if (tiles[i] >= 11 && tiles[i] <= 19) {
                die = appendTile(tiles[i], die);
            } else if (tiles[i] >= 21 && tiles[i] <= 29) {
                reng = appendTile(tiles[i], reng);
            } else if (tiles[i] >= 31 && tiles[i] <= 37) {
                gui = appendTile(tiles[i], gui);
            }
        }
        // Sorting is required because checkSets always takes the smallest remaining tile and
        // findPairCandidates compares neighbours.
        zi = sortBytes(zi);
        die = sortBytes(die);
        reng = sortBytes(reng);
        gui = sortBytes(gui);
        int zlen = zi.length;
        int dlen = die.length;
        int renlen = reng.length;
        int guilen = gui.length;
        // Only the first group whose length leaves remainder 2, in the order zi, die, reng, gui,
        // is tried as the pair group. E.g. zi [1,1,2,3,4], die [11,12,13], reng [21,22,23] and gui
        // [31,31,31]: the others are sets, pair 1 is removed and [2,3,4] is a run, so the hand
        // wins.
        if (zlen % 3 == 2) {
            if (!checkSets(die, true)) return false;
            if (!checkSets(reng, true)) return false;
            // The 31–37 group may only form triplets, so the false flag disables runs for it.
            if (!checkSets(gui, false)) return false;
            byte[] pairs = findPairCandidates(zi);
            if (pairs != null) {
                int pLen = pairs.length;
                // Each candidate pair is tried in turn because removing the wrong one can leave
                // tiles that do not form sets.
                for (int m = 0; m < pLen; m++) {
                    byte[] temp = removeTile(pairs[m], zi);
                    temp = removeTile(pairs[m], temp);
                    temp = sortBytes(temp);
                    if (checkSets(temp, true)) {
                        // The chosen pair is kept in the static winTile for computePatterns and
                        // checkSingleWait.
                        winTile = pairs[m];
                        return true;
                    }
                }
            }
        } else if (dlen % 3 == 2) {
            if (!checkSets(zi, true)) return false;
            if (!checkSets(reng, true)) return false;
            if (!checkSets(gui, false)) return false;
            byte[] pairs = findPairCandidates(die);
            if (pairs != null) {
                int pLen = pairs.length;
                for (int i = 0; i < pLen; i++) {
                    byte[] temp = removeTile(pairs[i], die);
                    temp = removeTile(pairs[i], temp);
                    temp = sortBytes(temp);
                    if (checkSets(temp, true)) {
                        winTile = pairs[i];
                        return true;
                    }
                }
            }
        } else if (renlen % 3 == 2) {
            if (!checkSets(zi, true)) return false;
            if (!checkSets(die, true)) return false;
            if (!checkSets(gui, false)) return false;
            byte[] pairs = findPairCandidates(reng);
            if (pairs != null) {
                int pLen = pairs.length;
                for (int i = 0; i < pLen; i++) {
                    byte[] temp = removeTile(pairs[i], reng);
                    temp = removeTile(pairs[i], temp);
                    temp = sortBytes(temp);
                    if (checkSets(temp, true)) {
                        winTile = pairs[i];
                        return true;
                    }
                }
            }
        } else if (guilen % 3 == 2) {
            if (!checkSets(zi, true)) return false;
            if (!checkSets(die, true)) return false;
            if (!checkSets(reng, true)) return false;
            byte[] pairs = findPairCandidates(gui);
            if (pairs != null) {
                int pLen = pairs.length;
                for (int i = 0; i < pLen; i++) {
                    byte[] temp = removeTile(pairs[i], gui);
                    temp = removeTile(pairs[i], temp);
                    temp = sortBytes(temp);
                    if (checkSets(temp, false)) {
                        winTile = pairs[i];
                        return true;
                    }
                }
            }
        }
        // Also reached when no group has remainder 2, e.g. twelve tiles that are all sets and have
        // no pair.
        return false;
    }

    /**
     * 检查是否符合特殊牌型
     */
    private static boolean checkAnyPattern(byte[] arrA, byte[] arrB, byte[] arrC) {
        // Checks stop at the first match. A successful checkAllPairs or checkThirteenOrphans sets
        // winTile to -1.
        if (checkAllPairs(arrA, arrB, arrC)) return true;
        if (checkThirteenOrphans(arrA, arrB, arrC)) return true;
        if (checkPattern34(arrA, arrB, arrC)) return true;
        if (checkKnittedStraight(arrA, arrB, arrC)) return true;
        return false;
    }

    /**
     * 检查是否胡指定牌
     */
    private static boolean checkTileWin(byte tileValue, byte[] arrA, byte[] arrB, byte[] arrC) {
        boolean m = false;
        // Recorded for checkSingleWait, which compares it with the pair found.
        lastTile = tileValue;
        // appendTile builds a new array, so arrC, the player's hand, is not modified by the
        // candidate tile.
        byte[] temp = sortBytes(appendTile(tileValue, arrC));
        // The special patterns are checked only when the standard split fails, so a standard win
        // keeps the pair in winTile.
        if (isWinningHand(temp) || checkAnyPattern(arrA, arrB, temp)) {
            m = true;
        }
        temp = removeTile(tileValue, temp);
        temp = sortBytes(temp);
        return m;
    }

    /**
     * 检查能否全部拆成刻子或顺子
     * @param isSequence 为 false 时只允许刻子
     */
    private static boolean checkSets(byte[] tiles, boolean isSequence) {
        // Empty input is true, and any length that is not a multiple of three is false. The input
        // must be sorted, because each step looks only at tiles[0], the smallest remaining tile.
        int len = tiles.length;
        if (len > 0 && len % 3 == 0) {
            if (isSequence) {
                // Greedy: a triplet of the smallest tile is taken first when at least three copies
                // exist, otherwise a run starting at it; e.g. [1,1,1,1,2,3] removes 1,1,1 and then
                // the run 1,2,3.
                for (int i = 0; i < len / 3; i++) {
                    byte first = tiles[0];
                    if (countTile(first, tiles) >= 3) {
                        tiles = removeTile(first, tiles);
                        tiles = removeTile(first, tiles);
                        tiles = removeTile(first, tiles);
                        tiles = sortBytes(tiles);
                    } else {
                        if (indexOfTile((byte)(first + 1), tiles) >= 0 &&
                                indexOfTile((byte)(first + 2), tiles) >= 0) {
                            tiles = removeTile(first, tiles);
                            tiles = removeTile((byte)(first + 1), tiles);
                            tiles = removeTile((byte)(first + 2), tiles);
                            tiles = sortBytes(tiles);
                        } else {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                // Requires exactly three copies, so a value present four times fails this mode.
                for (int i = 0; i < len / 3; i++) {
                    byte first = tiles[0];
                    if (countTile(first, tiles) == 3) {
                        tiles = removeTile(first, tiles);
                        tiles = removeTile(first, tiles);
                        tiles = removeTile(first, tiles);
                        tiles = sortBytes(tiles);
                    } else {
                        return false;
                    }
                }
                return true;
            }
        } else if (len == 0) {
            return true;
        }
        return false;
    }

    /**
     * 查找对子候选
     */
    private static byte[] findPairCandidates(byte[] arr) {
        // Scans neighbours in sorted input and skips past each pair found; e.g. [1,1,1,2,2] gives
        // [1,2] and [1,1,1,1] gives [1,1]. Non-null input always gives an array, empty when there
        // are no pairs.
        if (arr == null) return null;
        int len = arr.length;
        scratchTiles = new byte[0];
        for (int i = 0; i < len - 1; i++) {
            if (arr[i] == arr[i + 1]) {
                scratchTiles = appendTile(arr[i], scratchTiles);
                i++;
            }
        }
        scratchTiles = sortBytes(scratchTiles);
        return scratchTiles;
    }

    /**
     * 检查是否能胡任意牌
     */
    private static boolean canWinAnyTile(byte[] arrA, byte[] arrB, byte[] arrC) {
        // Tries the 34 values of the four ranges and stops at the first one that completes a win.
        for (int i = 1; i <= 9; i++) {
            if (checkTileWin((byte)i, arrA, arrB, arrC)) return true;
        }
        for (int i = 11; i <= 19; i++) {
            if (checkTileWin((byte)i, arrA, arrB, arrC)) return true;
        }
        for (int i = 21; i <= 29; i++) {
            if (checkTileWin((byte)i, arrA, arrB, arrC)) return true;
        }
        for (int i = 31; i <= 37; i++) {
            if (checkTileWin((byte)i, arrA, arrB, arrC)) return true;
        }
        return false;
    }

    /**
     * 合并两个数组
     */
    private static byte[] concatTiles(byte[] first, byte[] second) {
        // Puts the second array before the first, but the result is sorted, so argument order does
        // not affect it. Neither argument may be null, because both lengths are read.
        int len2 = second.length;
        int len1 = first.length;
        byte[] result = new byte[len2 + len1];
        for (int i = 0; i < len2; i++) {
            result[i] = second[i];
        }
        for (int i = 0; i < len1; i++) {
            result[len2 + i] = first[i];
        }
        return sortBytes(result);
    }

    // ========== 牌型检查函数 ==========
    private static boolean checkBigFourWinds(byte[] a, byte[] b, byte[] c) {
        // Merges kong tiles, side tiles and hand into one sorted array so melded and concealed
        // copies count together.
        byte[] merged = concatTiles(a, concatTiles(b, c));
        if (countTile((byte)31, merged) >= 3 && countTile((byte)32, merged) >= 3 &&
            countTile((byte)33, merged) >= 3 && countTile((byte)34, merged) >= 3) {
            return true;
        }
        return false;
    }

    private static boolean checkBigThreeDragons(byte[] a, byte[] b, byte[] c) {
        byte[] merged = concatTiles(a, concatTiles(b, c));
        if (countTile((byte)35, merged) >= 3 && countTile((byte)36, merged) >= 3 &&
            countTile((byte)37, merged) >= 3) {
            return true;
        }
        return false;
    }

    private static boolean checkPattern3(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern4(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkFourKongs(byte[] a, byte[] b, byte[] c) {
        // Exactly 16 kong tiles means four kongs of four tiles each.
        if (a.length == 16) return true;
        return false;
    }

    private static boolean checkSevenShiftedPairs(byte[] a, byte[] b, byte[] c) {
        // Any kong or side tile rules this out. Each tile must be followed two places later by a
        // tile one higher, e.g. 1,1,2,2,3,3. With fewer than three hand tiles the loop does not
        // run and the result is true.
        if (a.length + b.length > 0) return false;
        int len = c.length;
        for (int i = 0; i < len - 2; i++) {
            if (c[i + 2] - c[i] != 1) return false;
        }
        return true;
    }

    private static boolean checkThirteenOrphans(byte[] a, byte[] b, byte[] c) {
        byte[] merged = concatTiles(a, concatTiles(b, c));
        // First condition: none of the listed values may appear anywhere in the merged tiles.
        if (countTile((byte)2, merged) < 1 && countTile((byte)3, merged) < 1 &&
            (countTile((byte)4, merged) < 1 && countTile((byte)5, merged) < 1) &&
            countTile((byte)6, merged) < 1 &&
            (countTile((byte)7, merged) < 1 && countTile((byte)8, merged) < 1) &&
            countTile((byte)12, merged) < 1 &&
            (countTile((byte)13, merged) < 1 && countTile((byte)14, merged) < 1) &&
            countTile((byte)15, merged) < 1 &&
            (countTile((byte)16, merged) < 1 && countTile((byte)17, merged) < 1) &&
            countTile((byte)18, merged) < 1 &&
            (countTile((byte)22, merged) < 1 && countTile((byte)23, merged) < 1) &&
            countTile((byte)24, merged) < 1 &&
            (countTile((byte)25, merged) < 1 && countTile((byte)26, merged) < 1) &&
            countTile((byte)27, merged) < 1 && countTile((byte)28, merged) < 1) {
            // Second condition: at least one copy of each of the thirteen listed values.
            if (countTile((byte)1, merged) >= 1 && countTile((byte)9, merged) >= 1 &&
                countTile((byte)11, merged) >= 1 && countTile((byte)19, merged) >= 1 &&
                countTile((byte)21, merged) >= 1 && countTile((byte)29, merged) >= 1 &&
                countTile((byte)31, merged) >= 1 && countTile((byte)32, merged) >= 1 &&
                countTile((byte)33, merged) >= 1 && countTile((byte)34, merged) >= 1 &&
                countTile((byte)35, merged) >= 1 && countTile((byte)36, merged) >= 1 &&
                countTile((byte)37, merged) >= 1) {
                // -1 marks a win that has no standard pair, for later comparison with lastTile.
                winTile = -1;
                return true;
            }
            return false;
        }
        return false;
    }

    private static boolean checkPattern8(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkLittleFourWinds(byte[] a, byte[] b, byte[] c) {
        // True when one of 31–34 appears exactly twice and the other three at least three times
        // each; four branches cover which value is the pair.
        byte[] merged = concatTiles(a, concatTiles(b, c));
        if (countTile((byte)31, merged) == 2 && countTile((byte)32, merged) >= 3 &&
            countTile((byte)33, merged) >= 3 && countTile((byte)34, merged) >= 3) return true;
        if (countTile((byte)32, merged) == 2 && countTile((byte)31, merged) >= 3 &&
            countTile((byte)33, merged) >= 3 && countTile((byte)34, merged) >= 3) return true;
        if (countTile((byte)33, merged) == 2 && countTile((byte)31, merged) >= 3 &&
            countTile((byte)32, merged) >= 3 && countTile((byte)34, merged) >= 3) return true;
        if (countTile((byte)34, merged) == 2 && countTile((byte)31, merged) >= 3 &&
            countTile((byte)32, merged) >= 3 && countTile((byte)33, merged) >= 3) return true;
        return false;
    }

    private static boolean checkLittleThreeDragons(byte[] a, byte[] b, byte[] c) {
        byte[] merged = concatTiles(a, concatTiles(b, c));
        if (countTile((byte)35, merged) == 2 && countTile((byte)36, merged) >= 3 &&
            countTile((byte)37, merged) >= 3) return true;
        if (countTile((byte)36, merged) == 2 && countTile((byte)35, merged) >= 3 &&
            countTile((byte)37, merged) >= 3) return true;
        if (countTile((byte)37, merged) == 2 && countTile((byte)35, merged) >= 3 &&
            countTile((byte)36, merged) >= 3) return true;
        return false;
    }

    private static boolean checkAllHonorTiles(byte[] a, byte[] b, byte[] c) {
        // True only when every merged tile is 31 or above; with no tiles at all the loop does not
        // run and the result is true.
        byte[] merged = concatTiles(a, concatTiles(b, c));
        for (byte t : merged) {
            if (t < 31) return false;
        }
        return true;
    }

    private static boolean checkFourConcealedPungs(byte[] a, byte[] b, byte[] c) {
        // The first argument is the sorted kong-flag array. Each 0 starts a block of four equal
        // flags, so i += 3 plus the loop step lands on the next block; e.g. [0,0,0,0,1,1,1,1]
        // counts one.
        int count = 0;
        int len = a.length;
        for (int i = 0; i < len; i++) {
            if (a[i] == 0) {
                count++;
                i += 3;
            }
        }
        len = c.length;
        // For each hand value with three or more copies, three are removed and the rest must still
        // win for the triplet to count. isWinningHand also overwrites winTile here.
        for (int i = 0; i < len; i++) {
            if (countTile(c[i], c) >= 3) {
                scratchTiles = c;
                scratchTiles = removeTile(c[i], scratchTiles);
                scratchTiles = removeTile(c[i], scratchTiles);
                scratchTiles = removeTile(c[i], scratchTiles);
                if (isWinningHand(scratchTiles)) count++;
                // i += 2 plus the loop step moves past three copies of the value just counted.
                i += 2;
            }
        }
        if (count == 4) {
            return true;
        }
        return false;
    }

    private static boolean checkPattern13(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern14(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern15(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern16(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkThreeKongs(byte[] a, byte[] b, byte[] c) {
        // Exactly 12 kong tiles, i.e. three kongs; four kongs (16) do not match.
        if (a.length == 12) return true;
        return false;
    }

    private static boolean checkPattern18(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkAllPairs(byte[] a, byte[] b, byte[] c) {
        // Any kong or side meld rules this out. Each hand value must appear exactly twice, so four
        // copies of one value fail.
        if (a.length + b.length > 0) return false;
        for (byte t : c) {
            if (countTile(t, c) != 2) return false;
        }
        // -1 marks a win that has no standard pair, for later comparison with lastTile.
        winTile = -1;
        return true;
    }

    private static boolean checkPattern20(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern21(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkOneSuitOnly(byte[] a, byte[] b, byte[] c) {
        // count4 collects every tile outside the three number ranges, including 31–37.
        int count1 = 0, count2 = 0, count3 = 0, count4 = 0;
        byte[] merged = concatTiles(a, concatTiles(b, c));
        int len = merged.length;
        for (int i = 0; i < len; i++) {
            if (merged[i] <= 9 && merged[i] >= 1) {
                count1++;
            } else if (merged[i] <= 19 && merged[i] >= 11) {
                count2++;
            } else if (merged[i] <= 29 && merged[i] >= 21) {
                count3++;
            } else {
                count4++;
            }
        }
        // True when the tiles come from exactly one number range and nothing else.
        if (count1 > 0 && count2 == 0 && count3 == 0 && count4 == 0) return true;
        if (count1 == 0 && count2 > 0 && count3 == 0 && count4 == 0) return true;
        if (count1 == 0 && count2 == 0 && count3 > 0 && count4 == 0) return true;
        return false;
    }

    private static boolean checkPattern23(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern24(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern25(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern26(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern27(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern28(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern29(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern30(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern31(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern32(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkThreeConcealedPungs(byte[] a, byte[] b, byte[] c) {
        // Same counting as checkFourConcealedPungs (concealed kong blocks plus hand triplets whose
        // removal leaves a win), with a target of exactly three.
        int count = 0;
        int len = a.length;
        for (int i = 0; i < len; i++) {
            if (a[i] == 0) {
                count++;
                i += 3;
            }
        }
        len = c.length;
        for (int i = 0; i < len; i++) {
            if (countTile(c[i], c) >= 3) {
                scratchTiles = c;
                scratchTiles = removeTile(c[i], scratchTiles);
                scratchTiles = removeTile(c[i], scratchTiles);
                scratchTiles = removeTile(c[i], scratchTiles);
                if (isWinningHand(scratchTiles)) count++;
                i += 2;
            }
        }
        System.out.println("@@@@@@@@@@@@@@@@@@@          3\u6697\u523b\u68c0\u6d4b");
        if (count == 3) {
            return true;
        }
        return false;
    }

    private static boolean checkPattern34(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkKnittedStraight(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern36(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern37(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean hasThreeHonorTriplets(byte[] a, byte[] b, byte[] c) {
        // True when at least three of the values 31–34 each appear three or more times.
        byte[] merged = concatTiles(a, concatTiles(b, c));
        if ((countTile((byte)31, merged) >= 3 && countTile((byte)32, merged) >= 3 && countTile((byte)33, merged) >= 3) ||
            (countTile((byte)31, merged) >= 3 && countTile((byte)32, merged) >= 3 && countTile((byte)34, merged) >= 3) ||
            (countTile((byte)31, merged) >= 3 && countTile((byte)33, merged) >= 3 && countTile((byte)34, merged) >= 3) ||
            (countTile((byte)32, merged) >= 3 && countTile((byte)33, merged) >= 3 && countTile((byte)34, merged) >= 3)) return true;
        return false;
    }

    private static boolean checkPattern39(byte[] a, byte[] b, byte[] c) {
        concatTiles(b, c);
        return false;
    }

    private static boolean checkPattern40(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern41(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern42(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern43(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern44(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkLastTileClaim(byte[] a, byte[] b, byte[] c) {
        // Depends only on GameState counters: discardCount must equal the threshold chosen by
        // roundCount, and any roundCount other than 2 or 3 uses the last threshold.
        if (GameState.roundCount == 2) {
            return GameState.discardCount == 40;
        } else if (GameState.roundCount == 3) {
            return GameState.discardCount == 55;
        } else {
            return GameState.discardCount == 70;
        }
    }

    private static boolean checkOutWithReplacementTile(byte[] a, byte[] b, byte[] c) {
        // Ignores its arguments and reads afterKong of whichever player GameState reports as
        // current.
        return GameState.currentPlayer().afterKong;
    }

    private static boolean checkPattern47(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkTripletPattern(byte[] a, byte[] b, byte[] c) {
        byte[] merged = sortBytes(concatTiles(a, concatTiles(b, c)));
        int len = merged.length;
        int groupCount = 0;
        for (int i = 0; i < len; i++) {
            // Counts values present three or four times, skipping past their copies. A value
            // present exactly twice is passed over without ending the check, and any single tile
            // returns false; e.g. four triplets plus a pair give groupCount 4.
            if (countTile(merged[i], merged) == 3) {
                groupCount++;
                i += 2;
            } else if (countTile(merged[i], merged) == 4) {
                groupCount++;
                i += 3;
            } else if (countTile(merged[i], merged) == 1) {
                return false;
            }
        }
        if (groupCount == 4) {
            return true;
        }
        return false;
    }

    private static boolean checkMixedSuits(byte[] a, byte[] b, byte[] c) {
        // True when exactly one number range appears together with at least one tile from outside
        // the number ranges.
        int count1 = 0, count2 = 0, count3 = 0, count4 = 0;
        byte[] merged = concatTiles(a, concatTiles(b, c));
        int len = merged.length;
        for (int i = 0; i < len; i++) {
            if (merged[i] <= 9 && merged[i] >= 1) {
                count1++;
            } else if (merged[i] <= 19 && merged[i] >= 11) {
                count2++;
            } else if (merged[i] <= 29 && merged[i] >= 21) {
                count3++;
            } else {
                count4++;
            }
        }
        if (count1 > 0 && count2 == 0 && count3 == 0 && count4 > 0) return true;
        if (count1 == 0 && count2 > 0 && count3 == 0 && count4 > 0) return true;
        if (count1 == 0 && count2 == 0 && count3 > 0 && count4 > 0) return true;
        return false;
    }

    private static boolean checkPattern50(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern51(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern52(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkTwoConcealedKongs(byte[] a, byte[] b, byte[] c) {
        // Counts blocks of four 0 flags, as in checkFourConcealedPungs; exactly two are needed.
        int count = 0;
        int len = a.length;
        for (int i = 0; i < len; i++) {
            if (a[i] == 0) {
                count++;
                i += 3;
            }
        }
        if (count == 2) {
            return true;
        }
        return false;
    }

    private static boolean checkPattern54(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern55(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkFullyConcealedHand(byte[] a, byte[] b, byte[] c) {
        // Requires no side tiles and every kong flag to be 0; a tile with any other value returns
        // false.
        if (b.length > 0) return false;
        for (byte t : a) {
            if (t != 0) return false;
        }
        // A self-drawn stage also excludes this pattern.
        if (GameState.stage == GameState.STAGE_SELF_DRAWN) return false;
        return true;
    }

    private static boolean checkTwoMeldedKongs(byte[] a, byte[] b, byte[] c) {
        // Counts blocks of four flags equal to 1; exactly two are needed.
        int count = 0;
        int len = a.length;
        for (int i = 0; i < len; i++) {
            if (a[i] == 1) {
                count++;
                i += 3;
            }
        }
        if (count == 2) {
            return true;
        }
        return false;
    }

    private static boolean checkPattern58(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern59(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern60(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern61(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern62(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkAllChows(byte[] a, byte[] b, byte[] c) {
        // Any kong excludes it, and the following loop rejects any tile above 30.
        if (a.length > 0) return false;
        byte[] merged = concatTiles(b, c);
        int len = merged.length;
        for (int i = 0; i < len; i++) {
            if (merged[i] > 30) return false;
            // If some triplet can be removed and the rest still wins, the hand can be read with a
            // triplet, so it is not all runs. The isWinningHand call also overwrites winTile.
            if (countTile(merged[i], merged) >= 3) {
                scratchTiles = merged;
                scratchTiles = removeTile(merged[i], scratchTiles);
                scratchTiles = removeTile(merged[i], scratchTiles);
                scratchTiles = removeTile(merged[i], scratchTiles);
                if (isWinningHand(scratchTiles)) return false;
            }
        }
        return true;
    }

    private static boolean checkPattern64(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern65(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkTwoHiddenTriplets(byte[] a, byte[] b, byte[] c) {
        // Steps over the flags four at a time, so only the first flag of each block is tested.
        int count4 = 0;
        int len = a.length;
        for (int i = 0; i < len; i += 4) {
            if (a[i] == 0) {
                count4++;
            }
        }
        System.out.println("count : " + count4);
        len = c.length;
        for (int i = 0; i < len; i++) {
            System.out.println("mj[" + i + "]=" + c[i]);
            // As in checkFourConcealedPungs, a hand triplet counts only when the tiles left after
            // removing it still win.
            if (countTile(c[i], c) >= 3) {
                System.out.println("an ke");
                scratchTiles = c;
                scratchTiles = removeTile(c[i], scratchTiles);
                scratchTiles = removeTile(c[i], scratchTiles);
                scratchTiles = removeTile(c[i], scratchTiles);
                if (isWinningHand(scratchTiles)) {
                    count4++;
                    System.out.println("count : " + count4);
                } else {
                    System.out.println("###############################");
                }
                i += 2;
            }
        }
        if (count4 == 2) {
            System.out.println("@@@@@@@@@@@@@@@@@@@          2\u6697\u523b\u68c0\u6d4b");
            return true;
        }
        return false;
    }

    /**
     * Exactly one block of concealed-kong flags (0) is required.
     */
    private static boolean checkConcealedKong(byte[] a, byte[] b, byte[] c) {
        int count = 0;
        int len = a.length;
        for (int i = 0; i < len; i++) {
            if (a[i] == 0) {
                count++;
                i += 3;
            }
        }
        if (count == 1) {
            return true;
        }
        return false;
    }

    private static boolean checkAllSimples(byte[] a, byte[] b, byte[] c) {
        // True when none of 1, 9, 11, 19, 21, 29 or 31–37 appears among all tiles.
        byte[] merged = concatTiles(a, concatTiles(b, c));
        if (countTile((byte)1, merged) <= 0 && countTile((byte)11, merged) <= 0 &&
            countTile((byte)21, merged) <= 0 && countTile((byte)9, merged) <= 0 &&
            countTile((byte)19, merged) <= 0 && countTile((byte)29, merged) <= 0 &&
            countTile((byte)31, merged) <= 0 && countTile((byte)32, merged) <= 0 &&
            countTile((byte)33, merged) <= 0 && countTile((byte)34, merged) <= 0 &&
            countTile((byte)35, merged) <= 0 && countTile((byte)36, merged) <= 0 &&
            countTile((byte)37, merged) <= 0) return true;
        return false;
    }

    private static boolean checkPattern69(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern70(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern71(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern72(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern73(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkMeldedKong(byte[] a, byte[] b, byte[] c) {
        // Exactly one block of flags equal to 1 is required.
        int count = 0;
        int len = a.length;
        for (int i = 0; i < len; i++) {
            if (a[i] == 1) {
                count++;
                i += 3;
            }
        }
        if (count == 1) {
            return true;
        }
        return false;
    }

    private static boolean checkOneVoidedSuit(byte[] a, byte[] b, byte[] c) {
        // Tiles outside the three number ranges are ignored; exactly two of the three ranges must
        // be present.
        int count1 = 0, count2 = 0, count3 = 0;
        byte[] merged = concatTiles(a, concatTiles(b, c));
        int len = merged.length;
        for (int i = 0; i < len; i++) {
            if (merged[i] <= 9 && merged[i] >= 1) {
                count1++;
            } else if (merged[i] <= 19 && merged[i] >= 11) {
                count2++;
            } else if (merged[i] <= 29 && merged[i] >= 21) {
                count3++;
            }
        }
        if (count1 > 0 && count2 > 0 && count3 == 0) return true;
        if (count1 > 0 && count2 == 0 && count3 > 0) return true;
        if (count1 == 0 && count2 > 0 && count3 > 0) return true;
        return false;
    }

    private static boolean checkNoHonors(byte[] a, byte[] b, byte[] c) {
        // Any tile above 30 rules this out.
        byte[] merged = concatTiles(a, concatTiles(b, c));
        for (byte t : merged) {
            if (t > 30) return false;
        }
        return true;
    }

    private static boolean checkPattern77(byte[] a, byte[] b, byte[] c) { return false; }
    private static boolean checkPattern78(byte[] a, byte[] b, byte[] c) { return false; }

    private static boolean checkSingleWait(byte[] a, byte[] b, byte[] c) {
        // The tile just tested must be the pair found by the last win test, and the hand must hold
        // exactly two copies of it; e.g. lastTile 5, winTile 5 and two 5s in the hand give true.
        if (lastTile != winTile || countTile(winTile, c) != 2) {
            return false;
        }
        return true;
    }

    private static boolean checkSelfDrawn(byte[] a, byte[] b, byte[] c) {
        // Depends only on the stage in GameState, not on the tiles.
        return GameState.stage == GameState.STAGE_SELF_DRAWN;
    }

    /**
     * 升序排序
     */
    static void sortAscending(byte[] arr) {
        // Exchange sort in place: position i ends up holding the smallest value from i onward.
        for (int i = 0; i < arr.length; i++) {
            for (int j = i; j < arr.length; j++) {
                if (arr[i] > arr[j]) {
                    byte tmp = arr[i];
                    arr[i] = arr[j];
                    arr[j] = tmp;
                }
            }
        }
    }

    /**
     * 计算满足的牌型编号
     * @param fixedMelds 杠牌
     * @param kongInfo 杠类型标记
     * @param sideTiles 侧面牌
     * @param handVal 手牌
     * @return 牌型编号数组
     */
    private static byte[] computeWinningTiles(byte[] fixedMelds, byte[] kongInfo, byte[] sideTiles, byte[] handVal) {
        // concatTiles returns new sorted arrays, so the player's fixedMelds and kongTiles stay as
        // they are. Sorting the flags keeps each value's count a multiple of four, so the
        // block-of-four stepping still works.
        fixedMelds = concatTiles(fixedMelds, new byte[0]);
        kongInfo = concatTiles(kongInfo, new byte[0]);
        // Sorted in place: when the player's own sideTiles is passed, its order is changed.
        sortAscending(sideTiles);
        sortAscending(handVal);
        // Pattern numbers are appended in increasing order, so the result is sorted with no
        // duplicates.
        byte[] validTiles = new byte[0];
        if (checkBigFourWinds(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)1, validTiles);
        if (checkBigThreeDragons(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)2, validTiles);
        if (checkPattern3(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)3, validTiles);
        if (checkPattern4(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)4, validTiles);
        if (checkFourKongs(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)5, validTiles);
        if (checkSevenShiftedPairs(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)6, validTiles);
        if (checkThirteenOrphans(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)7, validTiles);
        if (checkPattern8(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)8, validTiles);
        if (checkLittleFourWinds(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)9, validTiles);
        if (checkLittleThreeDragons(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)10, validTiles);
        if (checkAllHonorTiles(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)11, validTiles);
        // Checks that count concealed or melded kongs receive the kong flags as their first
        // argument instead of the kong tiles.
        if (checkFourConcealedPungs(kongInfo, sideTiles, handVal)) validTiles = appendTile((byte)12, validTiles);
        if (checkPattern13(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)13, validTiles);
        if (checkPattern14(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)14, validTiles);
        if (checkPattern15(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)15, validTiles);
        if (checkPattern16(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)16, validTiles);
        if (checkThreeKongs(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)17, validTiles);
        if (checkPattern18(fixedMelds, sideTiles, handVal) && !checkPattern8(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)18, validTiles);
        // Pairs-only scoring is withheld when another pattern checked in the same clause already
        // holds.
        if (checkAllPairs(fixedMelds, sideTiles, handVal) && !checkPattern13(fixedMelds, sideTiles, handVal) && !checkSevenShiftedPairs(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)19, validTiles);
        if (checkPattern20(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)20, validTiles);
        if (checkPattern21(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)21, validTiles);
        if (checkOneSuitOnly(fixedMelds, sideTiles, handVal) && !checkPattern4(fixedMelds, sideTiles, handVal) && !checkSevenShiftedPairs(fixedMelds, sideTiles, handVal) && !checkPattern13(fixedMelds, sideTiles, handVal) &&
                (!checkPattern3(fixedMelds, sideTiles, handVal) || countTile((byte)36, fixedMelds) <= 0 && countTile((byte)36, sideTiles) <= 0 && countTile((byte)36, handVal) <= 0)) validTiles = appendTile((byte)22, validTiles);
        if (checkPattern23(fixedMelds, sideTiles, handVal) && !checkPattern14(fixedMelds, sideTiles, handVal) && !checkPattern15(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)23, validTiles);
        if (checkPattern24(fixedMelds, sideTiles, handVal) && !checkPattern14(fixedMelds, sideTiles, handVal) && !checkPattern15(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)24, validTiles);
        if (checkPattern25(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)25, validTiles);
        if (checkPattern26(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)26, validTiles);
        if (checkPattern27(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)27, validTiles);
        if (checkPattern28(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)28, validTiles);
        if (checkPattern29(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)29, validTiles);
        if (checkPattern30(fixedMelds, sideTiles, handVal) && !checkPattern16(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)30, validTiles);
        if (checkPattern31(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)31, validTiles);
        if (checkPattern32(fixedMelds, sideTiles, handVal) && !checkPattern8(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)32, validTiles);
        if (checkThreeConcealedPungs(kongInfo, sideTiles, handVal)) validTiles = appendTile((byte)33, validTiles);
        if (checkPattern34(fixedMelds, sideTiles, handVal) && !checkPattern20(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)34, validTiles);
        if (checkKnittedStraight(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)35, validTiles);
        if (checkPattern36(fixedMelds, sideTiles, handVal) && !checkPattern25(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)36, validTiles);
        if (checkPattern37(fixedMelds, sideTiles, handVal) && !checkPattern27(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)37, validTiles);
        // Three large triplets among 31–34 are not scored when checkBigFourWinds or
        // checkLittleFourWinds already holds for these tiles.
        if (hasThreeHonorTriplets(fixedMelds, sideTiles, handVal) && !checkBigFourWinds(fixedMelds, sideTiles, handVal) && !checkLittleFourWinds(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)38, validTiles);
        if (checkPattern39(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)39, validTiles);
        if (checkPattern40(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)40, validTiles);
        if (checkPattern41(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)41, validTiles);
        if (checkPattern42(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)42, validTiles);
        if (checkPattern43(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)43, validTiles);
        if (checkPattern44(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)44, validTiles);
        if (checkLastTileClaim(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)45, validTiles);
        if (checkOutWithReplacementTile(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)46, validTiles);
        if (checkPattern47(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)47, validTiles);
        // Requires four triplets or kongs and several excluding patterns to be false. Note that
        // checkFourConcealedPungs is re-run here with the flags and may overwrite winTile again.
        if (checkTripletPattern(fixedMelds, sideTiles, handVal) && !checkBigFourWinds(fixedMelds, sideTiles, handVal) && !checkPattern8(fixedMelds, sideTiles, handVal) &&
                !checkAllHonorTiles(fixedMelds, sideTiles, handVal) && !checkFourConcealedPungs(kongInfo, sideTiles, handVal) && !checkPattern15(fixedMelds, sideTiles, handVal) && !checkPattern18(fixedMelds, sideTiles, handVal) && !checkPattern21(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)48, validTiles);
        if (checkMixedSuits(fixedMelds, sideTiles, handVal) && !checkPattern3(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)49, validTiles);
        if (checkPattern50(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)50, validTiles);
        if (checkPattern51(fixedMelds, sideTiles, handVal) && !checkThirteenOrphans(fixedMelds, sideTiles, handVal) && !checkPattern20(fixedMelds, sideTiles, handVal) && !checkPattern34(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)51, validTiles);
        if (checkPattern52(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)52, validTiles);
        if (checkTwoConcealedKongs(kongInfo, sideTiles, handVal)) validTiles = appendTile((byte)53, validTiles);
        if (checkPattern54(fixedMelds, sideTiles, handVal) && !checkBigThreeDragons(fixedMelds, sideTiles, handVal) && !checkLittleThreeDragons(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)54, validTiles);
        if (checkPattern55(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)55, validTiles);
        if (checkFullyConcealedHand(kongInfo, sideTiles, handVal) && !checkSevenShiftedPairs(fixedMelds, sideTiles, handVal) && !checkThirteenOrphans(fixedMelds, sideTiles, handVal) &&
                !checkAllPairs(fixedMelds, sideTiles, handVal) && !checkPattern20(fixedMelds, sideTiles, handVal) && !checkPattern34(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)56, validTiles);
        if (checkTwoMeldedKongs(kongInfo, sideTiles, handVal)) validTiles = appendTile((byte)57, validTiles);
        if (checkPattern58(fixedMelds, sideTiles, handVal) && !checkPattern47(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)58, validTiles);
        if (checkPattern59(fixedMelds, sideTiles, handVal) && !checkBigThreeDragons(fixedMelds, sideTiles, handVal) && !checkLittleThreeDragons(fixedMelds, sideTiles, handVal) && !checkPattern54(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)59, validTiles);
        if (checkPattern60(fixedMelds, sideTiles, handVal) && !checkBigFourWinds(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)60, validTiles);
        if (checkPattern61(fixedMelds, sideTiles, handVal) && !checkBigFourWinds(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)61, validTiles);
        if (checkPattern62(kongInfo, sideTiles, handVal) && !checkFourConcealedPungs(kongInfo, sideTiles, handVal)) validTiles = appendTile((byte)62, validTiles);
        if (checkAllChows(fixedMelds, sideTiles, handVal) && !checkPattern13(fixedMelds, sideTiles, handVal) && !checkPattern29(fixedMelds, sideTiles, handVal) && !checkSevenShiftedPairs(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)63, validTiles);
        if (checkPattern64(fixedMelds, sideTiles, handVal) && !checkPattern14(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)64, validTiles);
        if (checkPattern65(fixedMelds, sideTiles, handVal) && !checkPattern8(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)65, validTiles);
        if (checkTwoHiddenTriplets(kongInfo, sideTiles, handVal)) validTiles = appendTile((byte)66, validTiles);
        if (checkConcealedKong(kongInfo, sideTiles, handVal)) validTiles = appendTile((byte)67, validTiles);
        if (checkAllSimples(fixedMelds, sideTiles, handVal) && !checkPattern21(fixedMelds, sideTiles, handVal) && !checkPattern26(fixedMelds, sideTiles, handVal) && !checkPattern31(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)68, validTiles);
        if (checkPattern69(fixedMelds, sideTiles, handVal) && !checkPattern14(fixedMelds, sideTiles, handVal) && !checkSevenShiftedPairs(fixedMelds, sideTiles, handVal) && !checkPattern13(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)69, validTiles);
        if (checkPattern70(fixedMelds, sideTiles, handVal) && !checkPattern29(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)70, validTiles);
        if (checkPattern71(fixedMelds, sideTiles, handVal) && !checkSevenShiftedPairs(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)71, validTiles);
        if (checkPattern72(fixedMelds, sideTiles, handVal) && !checkPattern13(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)72, validTiles);
        if (checkPattern73(fixedMelds, sideTiles, handVal) && !checkPattern8(fixedMelds, sideTiles, handVal) && !checkPattern18(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)73, validTiles);
        if (checkMeldedKong(kongInfo, sideTiles, handVal)) validTiles = appendTile((byte)74, validTiles);
        if (checkOneVoidedSuit(fixedMelds, sideTiles, handVal) && !checkPattern40(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)75, validTiles);
        if (checkNoHonors(fixedMelds, sideTiles, handVal) && !checkPattern8(fixedMelds, sideTiles, handVal) && !checkOneSuitOnly(fixedMelds, sideTiles, handVal) && !checkPattern25(fixedMelds, sideTiles, handVal) && !checkPattern27(fixedMelds, sideTiles, handVal) && !checkPattern29(fixedMelds, sideTiles, handVal) && !checkPattern36(fixedMelds, sideTiles, handVal) && !checkPattern37(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)76, validTiles);
        if (checkPattern77(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)77, validTiles);
        if (checkPattern78(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)78, validTiles);
        // winTile is read after earlier checks in this method (the concealed-triplet counts,
        // checkAllChows, checkThirteenOrphans and checkAllPairs) may have reset it, so moving
        // those calls changes this result.
        if (checkSingleWait(fixedMelds, sideTiles, handVal) && !checkSevenShiftedPairs(fixedMelds, sideTiles, handVal) && !checkThirteenOrphans(fixedMelds, sideTiles, handVal) && !checkAllPairs(fixedMelds, sideTiles, handVal) && !checkPattern20(fixedMelds, sideTiles, handVal) && !checkPattern34(fixedMelds, sideTiles, handVal) && !checkPattern52(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)79, validTiles);
        // Here checkFullyConcealedHand receives the kong tiles rather than the flags, so any kong,
        // whose tile values are non-zero, makes that inner check false.
        if (checkSelfDrawn(fixedMelds, sideTiles, handVal) && !checkFullyConcealedHand(fixedMelds, sideTiles, handVal) && !checkOutWithReplacementTile(fixedMelds, sideTiles, handVal)) validTiles = appendTile((byte)80, validTiles);
        // Each matching pattern number is printed to standard output before returning.
        for (int i = 0; i < validTiles.length; i++) {
            System.out.println("i: " + validTiles[i]);
        }
        // An empty array means no pattern matched.
        return validTiles;
    }
}

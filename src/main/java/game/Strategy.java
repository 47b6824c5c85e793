package game;

/**
 * Contract for a leveled chooser that returns an index or row.
 */
public interface Strategy {
    void setLevel(int level);

    int chooseIndex(boolean[] state);

    int chooseRow(int[][] config);
}

/*
 * Callbacks a Screen makes as it opens, pauses, closes, refreshes, deactivates or reports a key
 * result.
 */
package com.app.ui;

public interface ScreenListener {

    void onOpened(Screen screen);
    void onPaused(Screen screen);
    void onResult(Screen screen, int result);
    void onClosed(Screen screen);
    void onRefresh(Screen screen);
    void onDeactivated(Screen screen);
}

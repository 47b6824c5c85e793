/*
 * Callbacks a ScreenGroup fires after adding a child or clearing its children.
 */
package com.app.ui;

public interface GroupListener {

    public void onChildAdded(ScreenGroup group);
    public void onChildrenCleared(ScreenGroup group);
}

/*
 * Callbacks that PhysicsWorld's contact handling and step loop send to game logic, plus access to
 * the current level.
 */
package com.dralavan.homf.logic;

import com.dralavan.homf.screen.group.AbstractLevel;

public interface IPhysicsListener {
    void onTouchCoins();
    void onTouchBook();
    void onTouchThorns();
    void onNeedRotate();
    void onJumpAccess();
    void onJumpDenied();
    void onTouchPortal();

    AbstractLevel getLevel();
}

package com.dralavan.homf.screen;

/**
 * Pair of hooks for building content in load and releasing it in unload.
 */
public interface ILoadManager {
    public void load();

    public void unload();
}

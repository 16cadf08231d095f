package com.dralavan.homf.screen;

/**
 * Adding a method would force every implementing class to provide it.
 */
public interface IMenuBackground {

    // Marker interface, just for marking implementing classes.
}

/*
 * Touch down, drag and up callbacks taking screen coordinates, the pointer index and the button.
 */
package com.dralavan.homf.utils;

    public interface IStageTouchListener {

        boolean touchDown (int screenX, int screenY, int pointer, int button);

        boolean touchDragged (int screenX, int screenY, int pointer);

        boolean touchUp (int screenX, int screenY, int pointer, int button);

    }

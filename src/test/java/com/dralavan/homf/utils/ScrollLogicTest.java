package com.dralavan.homf.utils;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ScrollLogicTest {
    private float camera = 640;
    private final ScrollLogic scroll = new ScrollLogic(1000, 300, 4) {
        @Override
        protected void onScrollUpdate(float delta) {
            camera -= delta;
        }

        @Override
        protected float onGetCameraPosition() {
            return camera;
        }
    };

    @Before
    public void setUp() {
        // a release reads the frame time: 16 ms
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
            (proxy, method, args) -> 0.016f);
        scroll.setListAnchorPoints(Arrays.asList(640f, 1480f, 2320f));
    }

    @Test
    public void aSlowDragFollowsTheFingerThenSnapsBackAtTheLeastSpeed() {
        scroll.onTouchDown(600, 300);
        scroll.onTouchDragged(500, 300);
        scroll.onTouchDragged(496, 300);
        assertEquals(744, camera, 0); // the content follows the finger
        scroll.update(1);
        assertEquals(744, camera, 0); // no snapping while the finger is down

        scroll.onTouchUp(496, 300); // 4 units in a frame: 250 a second, raised to 300
        assertEquals(0, scroll.getIndexTargetAnchor());
        scroll.update(0.1f);
        assertEquals(714, camera, 0.001);
        scroll.update(1);
        assertEquals(640, camera, 0); // lands on the anchor
    }

    @Test
    public void aFlickAimsPastTheNearestAnchorAtTheMostSpeed() {
        scroll.onTouchDown(900, 300);
        scroll.onTouchDragged(800, 300);
        scroll.onTouchDragged(750, 300);
        scroll.onTouchUp(750, 300); // at 790, 3125 a second aims 781 further on
        assertEquals(1, scroll.getIndexTargetAnchor());
        scroll.update(0.5f); // at 1000 a second
        assertEquals(1290, camera, 0.001);
        scroll.update(1);
        assertEquals(1480, camera, 0);
    }

    @Test
    public void anIgnoredReleaseKeepsTheClickedAnchorAndALeapLandsAtOnce() {
        scroll.onTouchDown(400, 300);
        scroll.onTouchDragged(500, 300);
        scroll.onTouchDragged(600, 300); // a flick towards the first anchor
        scroll.setIgnoreTouchUp(true); // as a click on the third item does
        scroll.goToAnchorPoint(2);
        scroll.onTouchUp(600, 300);
        assertEquals(2, scroll.getIndexTargetAnchor());
        scroll.update(1);
        assertEquals(1440, camera, 0.001);

        scroll.goToAnchorPoint(0, true);
        scroll.update(0.016f);
        assertEquals(640, camera, 0);
    }
}

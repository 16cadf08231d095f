/*
 * Base scene2d group for screen parts that load and unload.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.dralavan.homf.screen.ILoadManager;

abstract public class MainGroup extends Group implements ILoadManager {
}

/*
 * Maps a world number and a level number to a level file name.
 */
package com.dralavan.homf.utils;

public class LevelsList {

    /**
     * World 1, level 3 gives "level_3.lvl" and world 2, level 3 gives "level_2_3.lvl"; any other
     * world gets an empty string.
     */
    public static String getPathFromLevelIndex(int currentWorld, int currentLevel) {
        if (currentWorld == 1) {
            return "level_" + currentLevel + ".lvl";
        } else if (currentWorld == 2) {
            return "level_2_" + currentLevel + ".lvl";
        }
        return "";
    }

}

/*
 * Checks stored progress against fixed thresholds and reports each reached achievement ID through
 * onUnlockAchievement, which logs it and forwards it to the activity handler unless the editor
 * flag is set. Coin and jump totals are read, updated and written back as LogicHelper integers,
 * and chapter progress is counted from per-level finished events. The helper keeps no state of its
 * own, so checks may run in any order, and a threshold already passed is reported again on every
 * later check.
 */
package com.dralavan.homf.utils;

import com.badlogic.gdx.Gdx;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.screen.group.GameGroup;

public class AchievementsHelper {

    private static AchievementsHelper instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static AchievementsHelper getInstance() {
        if (instance == null) {
            instance = new AchievementsHelper();
        }
        return instance;
    }

    public static final String ACH_COMPLETE_FIRST_CHAPTER = "CgkIktbW9KAPEAIQAQ";
    public static final String ACH_COMPLETE_SECOND_CHAPTER = "CgkIktbW9KAPEAIQAg";
    public static final String ACH_COMPLETE_FIRST_LEVEL = "CgkIktbW9KAPEAIQAw";
    public static final String ACH_NEVER_DIE = "CgkIktbW9KAPEAIQBw";

    public static final String ACH_100_COINS = "CgkIktbW9KAPEAIQBA";
    public static final String ACH_500_COINS = "CgkIktbW9KAPEAIQBQ";
    public static final String ACH_2000_COINS = "CgkIktbW9KAPEAIQBg";

    public static final String ACH_PURCHASE_HERO = "CgkIktbW9KAPEAIQCQ";
    public static final String ACH_PURCHASE_ALL_HEROES = "CgkIktbW9KAPEAIQCg";

    public static final String ACH_JUMP_500 = "CgkIktbW9KAPEAIQCw";
    public static final String ACH_JUMP_2000 = "CgkIktbW9KAPEAIQDA";

    public static final String ACH_COLLECT_ALL_COINS = "CgkIktbW9KAPEAIQCA";
    public static final String ACH_MULTI_COINS = "CgkIktbW9KAPEAIQDQ";

    public static final String ACH_COMPLETE_10_LEVELS = "CgkIktbW9KAPEAIQDg";

    /**
     * Sums both chapters' finished counts; e.g. 7 plus 4 gives 11, which reports the ten-level
     * achievement. Each chapter check also runs its own full-chapter test along the way.
     */
    public void checkCompleteLevels() {
        int finishedLevels = 0;
        finishedLevels += checkCompleteFirstChapter();
        finishedLevels += checkCompleteSecondChapter();
        if (finishedLevels >= 10) {
            onUnlockAchievement(ACH_COMPLETE_10_LEVELS);
        }
    }

    /**
     * Counts finished events for levels 1 to 30 under keys KEY_LEVEL_FINISHED + "0_" + level; only
     * a count of exactly 30 reports the chapter, and the count is returned either way.
     */
    public int checkCompleteFirstChapter() {
        int count = 0;
        for (int i = 1; i < 31; i++) {
            if (LogicHelper.getInstance().isEvent(LogicHelper.KEY_LEVEL_FINISHED + "0_" + i)) {
                count++;
            }
        }
        if (count == 30) {
            onUnlockAchievement(ACH_COMPLETE_FIRST_CHAPTER);
        }
        return count;
    }

    /**
     * Same count as the first chapter, but under the "1_" key infix.
     */
    public int checkCompleteSecondChapter() {
        int count = 0;
        for (int i = 1; i < 31; i++) {
            if (LogicHelper.getInstance().isEvent(LogicHelper.KEY_LEVEL_FINISHED + "1_" + i)) {
                count++;
            }
        }
        if (count == 30) {
            onUnlockAchievement(ACH_COMPLETE_SECOND_CHAPTER);
        }
        return count;
    }


    /**
     * Reports without checking anything itself; the caller decides that the level was finished
     * without dying.
     */
    public boolean checkCompleteLevelNeverDie() {
        onUnlockAchievement(ACH_NEVER_DIE);
        return true;
    }

    /**
     * Stores the new total before testing it, so e.g. 480 plus 30 gives 510, which reports the 100
     * and 500 achievements but not 2000. Returns false on every path.
     */
    public boolean incrementCoinsAndCheckAch(int coins) {
        LogicHelper.getInstance().setInteger(LogicHelper.KEY_ACH_COLLECT_COINS, LogicHelper.getInstance().getInteger(LogicHelper.KEY_ACH_COLLECT_COINS) + coins);
        int allColl = LogicHelper.getInstance().getInteger(LogicHelper.KEY_ACH_COLLECT_COINS);
        if (allColl >= 100) {
            onUnlockAchievement(ACH_100_COINS);
        }
        if (allColl >= 500) {
            onUnlockAchievement(ACH_500_COINS);
        }
        if (allColl >= 2000) {
            onUnlockAchievement(ACH_2000_COINS);
        }
        return false;
    }

    /**
     * Pre-increments and stores the counter before testing, so the very first jump tests a count
     * of 1.
     */
    public boolean onJumpAndCheck() {
        int count = LogicHelper.getInstance().getInteger(LogicHelper.KEY_ACH_JUMP);
        LogicHelper.getInstance().setInteger(LogicHelper.KEY_ACH_JUMP, ++count);

        Gdx.app.log("JUMP_ACH", "on jump! Count = " + count);

        if (count >= 500) {
            onUnlockAchievement(ACH_JUMP_500);
        }
        if (count >= 2000) {
            onUnlockAchievement(ACH_JUMP_2000);
        }
        return false;
    }

    public boolean checkCompleteFirstLevel(int indexWorld, int indexLevel) {
        if (indexWorld == 1 && indexLevel == 1) {
            onUnlockAchievement(ACH_COMPLETE_FIRST_LEVEL);
            return true;
        }
        return false;
    }

    /**
     * Counts heroes 0 to 6 whose purchased event is set; two or more report one achievement, and
     * all seven also report the other. Returns false on every path.
     */
    public boolean checkOnPurchasedHeroes() {
        int countPurchased = 0;
        for (int i = 0; i < 7; i++) {
            if (LogicHelper.getInstance().isEvent("hero_purchased_" + i)) {
                countPurchased++;
            }
        }

        if (countPurchased >= 2) {
            onUnlockAchievement(ACH_PURCHASE_HERO);
        }

        if (countPurchased >= 7) {
            onUnlockAchievement(ACH_PURCHASE_ALL_HEROES);
        }

        return false;
    }

    /**
     * Equal counts report the achievement, and that includes 0 of 0.
     */
    public boolean checkCollectAllCoins(int onLevel, int totalCoins) {
        if (onLevel == totalCoins) {
            onUnlockAchievement(ACH_COLLECT_ALL_COINS);
            return true;
        }
        return false;
    }

    public boolean checkMultiCoins() {
        onUnlockAchievement(ACH_MULTI_COINS);
        return true;
    }


    /**
     * The log line is written even while the editor flag suppresses the handler call.
     */
    private void onUnlockAchievement(String ach) {
        Gdx.app.log("ACH", "unlock achievement = " + ach);
        if (!GameGroup.isUsingEditor) {
            PandaGame.getInstance().getActivityHandler().unlockAchievement(ach);
        }
    }

}

/*
 * Declares sign-in, score submission, achievement and leaderboard operations, plus a signed-in
 * query.
 */
package com.dralavan.homf.utils;

public interface GPGSHandler {

    void loginGPGS();

    void submitScoreGPGS(int score);

    void unlockAchievementGPGS(String achievementId);

    void getLeaderboardGPGS();

    void getAchievementsGPGS();

    boolean getSignedInGPGS();


}

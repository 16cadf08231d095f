/*
 * Game-level save logic built on DBHelper: boolean "events" such as achievements and level states,
 * plain integers, the class name of the last visited location, and the coin balance. Every write
 * passes straight through to a DBHelper setter, which flushes at once.
 */
package com.dralavan.homf.helpers;

import com.dralavan.homf.PandaGame;

public class LogicHelper {
    private static LogicHelper instance;
    /**
     * Set at construction, so the first getInstance() call also needs the libGDX application to be
     * running.
     */
    private DBHelper dbHelper = DBHelper.getInstance();

    public static LogicHelper getInstance() {
        if (instance == null) {
            instance = new LogicHelper();
        }
        return instance;
    }

    //region -----------KEYs
    public static final String KEY_ACH_COLLECT_COINS = "ach_collect_coins",
                            KEY_ACH_JUMP = "ach_jump",
                            KEY_LEVEL_FINISHED = "is_finished_level_",
                            KEY_LEVEL_OPENED = "is_opened_level_",
                            KEY_HERO_SELECTED = "hero_selected_index",
                            KEY_WORLD_SELECTED = "world_selected_index";
    public static final String[] KEY_LEVEL_SELECTED = new String[]{ "level_selected_in_0", "level_selected_in_1" };
    //endregion

    private LogicHelper(){}

    /**
     * An event that was never set reads as false.
     */
    public boolean isEvent(String event) {
        return dbHelper.getBool(event);
    }

    public boolean isEvent(String event, boolean def) {
        return dbHelper.getBool(event, def);
    }

    public void setEvent(String event){
        // The one-argument form records the event as having happened, that is, true.
        setEvent(event, true);
    }

    public void setEvent(String event, boolean f){
        dbHelper.setBool(event, f);
    }

    public int getInteger(String key) {
        return dbHelper.getInteger(key);
    }

    public void setInteger(String key, int amount) {
        dbHelper.setInteger(key, amount);
    }

    public void clear(){
        dbHelper.clear();
    }

    public void setLastLocationClassName(String className) {
        dbHelper.setString("lastLocation", className);
    }

    public String getLastLocationClassName() {
        return dbHelper.getString("lastLocation");
    }

    /**
     * A stored coins_amount always wins. The premium default of 500 applies only while nothing is
     * stored. For example, a fresh premium install reads 500, but after setCoinsAmount(120) it
     * reads 120 even in the premium version.
     */
    public int getCoinsAmount() {
        int defCoins = 0;
        if (PandaGame.getInstance().getActivityHandler().isPremVersion()) {
            defCoins = 500;
        }
        return dbHelper.getInteger("coins_amount", defCoins);
    }

    public void setCoinsAmount(int amount) {
        dbHelper.setInteger("coins_amount", amount);
    }
}

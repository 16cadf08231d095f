/*
 * Stores game flags, strings and integers in one libGDX Preferences store named "HOMF_GAME",
 * reached through a single lazily created shared instance. Each typed setter and clear() writes to
 * disk at once. put(Map) only stages its values, so a flush() must follow it for them to persist.
 */
package com.dralavan.homf.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

public class DBHelper {
    private static DBHelper instance;
    private Preferences pref;

    /**
     * Creates the instance on the first call. The constructor reads Gdx.app, so this must not run
     * before the libGDX application exists.
     */
    public static DBHelper getInstance() {
        if(instance == null)
            instance = new DBHelper();
        return instance;
    }

    private DBHelper(){
        pref = Gdx.app.getPreferences("HOMF_GAME");
    }

    public void setBool(String key, boolean val) {
        pref.putBoolean(key, val);
        pref.flush();
    }

    public boolean getBool(String key) {
        return pref.getBoolean(key,false);
    }

    public boolean getBool(String key, boolean defValue) {
        return pref.getBoolean(key,defValue);
    }

    public boolean contains(String key) {
        return pref.contains(key);
    }

    public void setString(String key, String val) {
        pref.putString(key,val);
        pref.flush();
    }

    public String getString(String key) {
        return pref.getString(key);
    }

    public void setInteger(String key, Integer val) {
        pref.putInteger(key,val);
        pref.flush();
    }

    /**
     * A missing key reads as 0.
     */
    public Integer getInteger(String key) {
        return pref.getInteger(key, 0);
    }

    public Integer getInteger(String key, int devValue) {
        return pref.getInteger(key, devValue);
    }

    public void flush(){
        pref.flush();
    }

    public void put (Map<String, ?> vals ){
        pref.put(vals);
    }

    public Map<String, ?> get(){
        return pref.get();
    }

    public void clear(){
        pref.clear();
        pref.flush();
    }
}

/*
 * Caches short Sound effects by name and plays or loops them, and keeps at most one streamed music
 * track and one looping zombie track in static fields shared by every instance. Effects must be
 * loaded before play or loop finds them, and clearSounds disposes them. Every start is gated by a
 * "soundenabled" event flag kept through LogicHelper.
 */
package com.dralavan.homf.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.dralavan.homf.helpers.LogicHelper;

import java.util.HashMap;

public class SoundManager {

    private static Music lastMusic;
    private static Music zombieSound;
    /**
     * Keyed by the bare name without folder or extension; loading a name again replaces its entry.
     */
    private HashMap<String, Sound> soundsCache = new HashMap<String, Sound>();
    /**
     * Last sound played or looped; Sound.stop() stops every playing instance of that sound, not
     * only the most recent one.
     */
    private Sound lastSound;

    public SoundManager() {
    }

    public SoundManager(String... names) {
        load(names);
    }

    public void load(String name) {
        loadWithNameAndExtension(name, ".mp3");
    }

    public void loadWithNameAndExtension(String name, String extension) {
        // Example: load("jump") reads data/mfx/jump.mp3 and caches it under "jump".
        Sound s = Gdx.audio.newSound(Gdx.files.internal("data/mfx/" + name + extension));
        soundsCache.put(name, s);
    }

    public void load(String... names) {
        for (String name : names) {
            load(name);
        }
    }

    /**
     * play the specified sound, panned to the centre
     *
     * @param name sound name
     */
    public void play(String name) {
        // When sound is disabled nothing plays and lastSound keeps its old value.
        if (isSoundEnabled()) {
            Sound s = soundsCache.get(name);

            if (s == null) {
                Gdx.app.error("SoundManager", name + " not found.");
            } else {
                // Plays at full volume; the returned instance id lets pitch and pan be set on this
                // instance alone.
                long curIdSound = s.play(1);
                s.setPitch(curIdSound, 1f);
                s.setPan(curIdSound, 0, 1);
                this.lastSound = s;
            }
        }
    }

    /**
     * loop the specified sound
     *
     * @param name sound name
     * @return the loop instance of the sound
     */
    public Sound loop(String name) {
        // Returns null when sound is disabled or the name was never loaded, so callers must check
        // the result.
        Sound s = null;
        if (isSoundEnabled()) {
            s = soundsCache.get(name);
            if (s == null) {
                Gdx.app.error("SoundManager", name + " not found.");
            } else {
                long curIdSound = s.loop();
                Gdx.app.log("SoundManager", "looping :" + name);
                s.setPitch(curIdSound, 1f);
                s.setPan(curIdSound, 0, 1);
                this.lastSound = s;
            }
        }
        return s;
    }

    public void clearSounds() {
        // Afterwards the cache is empty, and play logs "not found" until the names are loaded
        // again.
        for (Sound s : soundsCache.values()) {
            s.stop();
            s.dispose();
        }
        soundsCache.clear();
    }

    public void stopAll() {
        for (Sound s : soundsCache.values()) {
            s.stop();
        }
    }

    public void stopLastSound() {
        if (this.lastSound != null) {
            this.lastSound.stop();
        }
    }

    public Sound getLastSound() {
        return this.lastSound;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        LogicHelper.getInstance().setEvent("soundenabled", soundEnabled);
    }

    public static boolean isSoundEnabled() {
        // Counts as enabled until the event has been set.
        return LogicHelper.getInstance().isEvent("soundenabled", true);
    }

    public static void playZombieSound() {
        // Created only while the field is null, so repeated calls neither restart nor stack the
        // track.
        if (isSoundEnabled() && zombieSound == null) {
            zombieSound = Gdx.audio.newMusic(Gdx.files.internal("data/sounds/zombieattack.mp3"));
            zombieSound.setLooping(true);
            zombieSound.play();
        }
    }
    public static void stopZombieSound() {
        if (zombieSound != null && zombieSound.isPlaying()) {
            zombieSound.stop();
            zombieSound.dispose();
            zombieSound = null;
        }
    }

    public static void playMusic(String name) {
        playMusic(name, false);
    }

    public static void playMusic(String name, boolean isLooping) {
        // A call made while a track is held is ignored, even for another name. Example:
        // playMusic("chapter2") after chapter1 keeps chapter1 playing until stopLastMusic runs.
        if (isSoundEnabled() && lastMusic == null) {
            lastMusic = Gdx.audio.newMusic(Gdx.files.internal("data/mfx/" + name + ".ogg"));
            lastMusic.play();
            lastMusic.setLooping(isLooping);
        }
    }
    public static void stopLastMusic() {
        // Also releases a non-looping track that has ended, so the next playMusic starts.
        if (lastMusic != null) {
            lastMusic.stop();
            lastMusic.dispose();
            lastMusic = null;
        }
    }
    public static void disposeMusic() {
        // Disposes without stopping, then nulls both fields so the next playMusic or
        // playZombieSound can create a new track.
        if (lastMusic != null) {
            lastMusic.dispose();
            lastMusic = null;
        }
        if (zombieSound != null) {
            zombieSound.dispose();
            zombieSound = null;
        }
    }

}

/*
 * Hands out Image and AnimatedSprite actors cut from one texture atlas and reuses an earlier actor
 * for a name only while it is not marked used. Each get marks its entry used, so asking for the
 * same name again in one pass creates a new actor. clearUsed frees every entry for reuse, and
 * dispose removes every actor from its parent and drops all entries.
 */
package com.dralavan.homf.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageBank {


    List<ImageStruct> listImageStruct = new ArrayList<>();
    List<AnimatedSpriteStruct> listAnimatedSpriteStruct = new ArrayList<>();
    private final TextureAtlas textureAtlasBank;

    public ImageBank(final TextureAtlas atlas) {
        textureAtlasBank = atlas;
    }

    public void clearUsed() {
        for (ImageStruct is : listImageStruct) {
            is.isUsed = false;
        }
        for (AnimatedSpriteStruct ass : listAnimatedSpriteStruct) {
            ass.isUsed = false;
        }
    }

    /**
     * Only the first entry with this name is checked; if that one is in use, a fresh Image is
     * added even when a later entry of the same name is free, so the list can hold duplicates.
     */
    public Image getImage(String name) {
        ImageStruct is = findImageStruct(name);
        if (is == null || is.isUsed) {
            Image img = new Image(textureAtlasBank.createSprite(name));

            is = new ImageStruct(name, img);

            listImageStruct.add(is);
        }

        is.isUsed = true;

        return is.image;
    }

    /**
     * Slices the region into frameCols by frameRows equal tiles and stores them row by row; e.g. a
     * 256x128 region with 4 columns and 2 rows gives 64x64 tiles, and row 1, column 2 lands at
     * index 6.
     */
    public AnimatedSprite getAnimatedSprite(String name, int frameCols, int frameRows, float frameDuration, boolean isLooping) {
        AnimatedSpriteStruct ass = findAnimatedSpriteStruct(name);

        if (ass == null || ass.isUsed) {
            TextureRegion tr = textureAtlasBank.createSprite(name);

            TextureRegion[][] tiles = tr.split(tr.getRegionWidth() / frameCols, tr.getRegionHeight() / frameRows);
            TextureRegion[] frames = new TextureRegion[frameCols * frameRows];

            for (int j = 0; j < tiles.length; j++) {
                for (int i = 0; i < tiles[j].length; i++) {
                    frames[j * frameCols + i] = tiles[j][i];
                }
            }

            // The 0.1 duration and looping flag set here are overwritten below on every call, for
            // new and reused sprites alike.
            AnimatedSprite sp = new AnimatedSprite(frames, 0.1f, true);

            ass = new AnimatedSpriteStruct(name, sp);
            listAnimatedSpriteStruct.add(ass);
        }

        ass.animatedSprite.setLooping(isLooping);
        ass.animatedSprite.getAnimation().setFrameDuration(frameDuration);
        // Rewinds a reused sprite to its first frame without changing whether it is playing.
        ass.animatedSprite.resetAnimation();

        ass.isUsed = true;

        return ass.animatedSprite;
    }

    private ImageStruct findImageStruct(String name) {
        for (int i = 0; i < listImageStruct.size(); i++) {
            ImageStruct struct = listImageStruct.get(i);
            if (name.equals(struct.path)) {
                return struct;
            }
        }
        return null;
    }

    private AnimatedSpriteStruct findAnimatedSpriteStruct(String name) {
        for (int i = 0; i < listAnimatedSpriteStruct.size(); i++) {
            AnimatedSpriteStruct struct = listAnimatedSpriteStruct.get(i);
            if (name.equals(struct.path)) {
                return struct;
            }
        }
        return null;
    }

    public TextureAtlas getTextureAtlasBank() {
        return textureAtlasBank;
    }

    /**
     * Actors are only detached from their parents; the atlas itself is left untouched.
     */
    public void dispose() {
        for (ImageStruct is : listImageStruct) {
            is.image.remove();
        }
        listImageStruct.clear();

        for (AnimatedSpriteStruct ass : listAnimatedSpriteStruct) {
            ass.animatedSprite.remove();
        }
        listAnimatedSpriteStruct.clear();
    }

    private class ImageStruct {
        public boolean isUsed;
        public final String path;
        public final Image image;

        private ImageStruct(String path, Image image) {
            this.path = path;
            this.image = image;
        }
    }

    private class AnimatedSpriteStruct {
        public boolean isUsed;
        public final String path;
        public final AnimatedSprite animatedSprite;

        private AnimatedSpriteStruct(String path, AnimatedSprite animatedSprite) {
            this.path = path;
            this.animatedSprite = animatedSprite;
        }
    }

}

/*
 * Caches TextureRegionDrawables by path in front of a TextureAtlas, so repeated requests for one
 * path reuse a single drawable and its loaded texture. Lookups run linearly over the cached
 * entries.
 */
package com.dralavan.homf.utils;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

public class TextureAtlasBank {

    private final TextureAtlas atlas;
    private List<TextureStruct> listTextureStruct;

    public TextureAtlasBank(TextureAtlas atlas) {
        listTextureStruct = new ArrayList<TextureStruct>();
        this.atlas = atlas;
    }

    public TextureRegionDrawable getTextureRegionDrawable(String path) {
        return getTextureRegionDrawable(path, "png");
    }

    /**
     * The cache key is the path alone: a later call with the same path but another format returns
     * the first drawable.
     */
    public TextureRegionDrawable getTextureRegionDrawable(String path, String format) {
        TextureStruct ts = findTextureStruct(path);
        if (ts == null) {
            TextureRegionDrawable textureRegion = new TextureRegionDrawable(atlas.findRegion(path, format));
            ts = new TextureStruct(path, textureRegion);
            listTextureStruct.add(ts);
        }
        return ts.textureRegion;
    }

    private TextureStruct findTextureStruct(String path) {
        TextureStruct struct;
        for (int i = 0; i < listTextureStruct.size(); i++) {
            struct = listTextureStruct.get(i);
            if (path.equals(struct.path))
                return struct;
        }
        return null;
    }

    /**
     * Only empties the cache; the textures stay with the atlas and are released by its dispose.
     */
    public void dispose() {
        listTextureStruct.clear();
    }

    /**
     * Pairs a requested path with the drawable built for it.
     */
    private class TextureStruct {

        public final String path;
        public final TextureRegionDrawable textureRegion;

        private TextureStruct(String path, TextureRegionDrawable textureRegion) {
            this.path = path;
            this.textureRegion = textureRegion;
        }
    }

}

/*
 * Loads each requested image as a separate Texture from internal files under a path prefix. It
 * records every texture it loads so that dispose can release them all at once.
 */
package com.dralavan.homf.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

import java.util.LinkedList;

public class TextureAtlas implements Disposable {

    LinkedList<Texture> textures = new LinkedList<Texture>();
    String path;

    public TextureAtlas(String path) {
        this.path = path;
    }

    public TextureRegion findRegion(String name) {
        return findRegion(name, "png");
    }

    public TextureRegion findRegion(String name, String format) {
        // Each call loads a new Texture, even for a name already loaded. The prefix is joined
        // directly, so "ui/" plus "button" gives "ui/button.png".
        Texture t = new Texture(Gdx.files.internal(path + name + "." + format));
        // Nearest filtering for both minification and magnification.
        t.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        textures.add(t);
        return new TextureRegion(t);
    }

    /**
     * Don't forget to call this method!
     */
    @Override
    public void dispose() {
        for (Texture t : textures) {
            t.dispose();
        }
    }
}

package com.dralavan.homf.logic;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Holds one or two images and a Body, and keeps both images' visibility in step with the active
 * flag.
 */
public class Portal {
    private boolean isActive;

    private final Image image;
    private final Image secondImage;
    private final Body body;

    /**
     * secondImage may be null; every portal starts inactive with both images hidden.
     */
    public Portal(Image image, Image secondImage, Body body) {
        this.image = image;
        this.secondImage = secondImage;
        this.body = body;
        setActive(false);
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
        if (!isActive) {
            image.setVisible(false);
            if (secondImage != null) secondImage.setVisible(false);
        } else {
            image.setVisible(true);
            if (secondImage != null) secondImage.setVisible(true);
        }
    }

    private boolean isEditor;
    /**
     * Editor mode shows the main image whatever the active state; secondImage is left as it is.
     * Leaving it shows the main image only while active.
     */
    public void setEditorEnabled(boolean editorEnabled) {
        this.isEditor = editorEnabled;
        image.setVisible(editorEnabled || isActive);
    }

    public Image getImage() {
        return image;
    }
}

/*
 * Shows a coin panel in the HUD, with an icon and a counter label. load() creates these parts and
 * sets the count to zero; onIncrementCoins and resetCoins change the count and rewrite the label.
 * The font created in load is released in unload, so load must come before unload.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.utils.TextureAtlas;

public class CoinsHUDGroup extends MainGroup {

    //region Members
    //////////////////////////////
    // Members
    ///////////////////////////////

    private final TextureAtlas atlas;
    /**
     * The running count shown in the label; it is reset to zero on each load.
     */
    private int coinsAmount;
    private Label labelCoins;
    private Image imgPanel;
    private Image imgCoins;

    //endregion

    //region Constructor
    //////////////////////////////
    // Constructor
    ///////////////////////////////

    public CoinsHUDGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    //endregion

    //region Methods
    //////////////////////////////
    // Methods
    ///////////////////////////////

    @Override
    public void load() {

        this.coinsAmount = 0;

        this.imgPanel = new Image(new TextureRegionDrawable(this.atlas.findRegion("panel_coins")));
        // Placed 625 above half of the game's extra height, keeping the panel aligned with the
        // centered play area.
        this.imgPanel.setPosition(1015, (PandaGame.getInstance().getGameDeltaHeight()/2) + 625);
        this.addActor(this.imgPanel);

        this.imgCoins = new Image(new TextureRegionDrawable(this.atlas.findRegion("coins")));
        // The icon and label are placed relative to the panel, so moving the panel moves the whole
        // block.
        this.imgCoins.setPosition(this.imgPanel.getX() + 16, this.imgPanel.getY() + 11);
        this.addActor(this.imgCoins);

        // Each load creates a new font that this group owns; unload disposes it.
        BitmapFont fontName = new BitmapFont(Gdx.files.internal("data/fonts/manaspace48.fnt"), false);
        // Shows "0000" only until the first update; after that the number is written without
        // padding, for example "5".
        this.labelCoins = new Label("0000", new Label.LabelStyle(fontName, new Color(1f, 240f / 255f, 0f / 255f, 1f)));
        this.labelCoins.setPosition(this.imgPanel.getX() + 64, this.imgPanel.getY() + 6f);
        this.addActor(this.labelCoins);
        
    }

    public void onIncrementCoins() {
        this.coinsAmount++;

        this.updateLabelCoins();
    }

    private void updateLabelCoins() {
        this.labelCoins.setText("" + this.coinsAmount);
    }

    public int getAmountCoins() {
        return this.coinsAmount;
    }

    public void resetCoins() {
        this.coinsAmount = 0;

        this.updateLabelCoins();
    }

    @Override
    public void unload() {
        // Disposes the font through the label's style, which is the font created in load.
        labelCoins.getStyle().font.dispose();
    }

    //endregion

}

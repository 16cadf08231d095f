/*
 * Shows three book slots in the HUD and displays how many books have been collected. Each slot
 * stacks a full and an empty image at the same spot, and updateBooks shows only one of the pair
 * depending on amountBooks. load() builds the slots and sets the count to zero; resetBooks and
 * onIncrementBook change the count and then refresh the visibility.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.utils.TextureAtlas;

import java.util.ArrayList;
import java.util.List;

public class BookHUDGroup extends MainGroup {

    //region Members
    //////////////////////////////
    // Members
    ///////////////////////////////

    private final TextureAtlas atlas;
    /**
     * Parallel lists: index i in both lists is the same slot.
     */
    private List<Image> listBooksEmpty = new ArrayList<>();
    private List<Image> listBooksFull = new ArrayList<>();
    private int amountBooks;

    //endregion

    //region Constructor
    //////////////////////////////
    // Constructor
    ///////////////////////////////

    public BookHUDGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    //endregion

    //region Methods
    //////////////////////////////
    // Methods
    ///////////////////////////////

    @Override
    public void load() {

        this.amountBooks = 0;

        // The row sits 631 above half of the game's extra height, so it keeps its place relative
        // to the centered play area.
        float startY = (PandaGame.getInstance().getGameDeltaHeight()/2) + 631;
        for (int i = 0; i < 3; i++) {
            Image imgFull = new Image(new TextureRegionDrawable(this.atlas.findRegion("book_full")));
            // Slots are spaced 72 apart starting at 62, giving x = 62, 134 and 206.
            imgFull.setPosition(i * 72f + 62f, startY);
            this.addActor(imgFull);

            Image imgEmpty = new Image(new TextureRegionDrawable(this.atlas.findRegion("book_empty")));
            imgEmpty.setPosition(i * 72f + 62f, startY);
            this.addActor(imgEmpty);

            this.listBooksFull.add(imgFull);
            this.listBooksEmpty.add(imgEmpty);
        }

        this.updateBooks();
    }

    public void resetBooks() {
        this.amountBooks = 0;
        this.updateBooks();
    }

    public void onIncrementBook() {
        // The count is capped at the number of slots, so increments past a full row are ignored.
        if (this.amountBooks < this.listBooksFull.size()) {
            this.amountBooks++;
            this.updateBooks();
        }
    }

    public int getAmountBooks() {
        return this.amountBooks;
    }

    private void updateBooks() {
        // Hides every image first so each slot ends up showing exactly one of its two images.
        for (Image img : this.listBooksFull) img.setVisible(false);
        for (Image img : this.listBooksEmpty) img.setVisible(false);

        for (int i = 0; i < this.amountBooks; i++) {
            this.listBooksFull.get(i).setVisible(true);
        }

        // Slots from amountBooks to 2 show the empty image; for example, with amount 1, slot 0 is
        // full and slots 1 and 2 are empty.
        for (int i = this.amountBooks; i < 3; i++) {
            this.listBooksEmpty.get(i).setVisible(true);
        }
    }

    @Override
    public void unload() {
        // Clears the lists so a later load does not append a second set of three and leave indices
        // 0 to 2 pointing at the old images.
        this.listBooksEmpty.clear();
        this.listBooksFull.clear();
    }

    //endregion

}

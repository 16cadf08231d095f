/*
 * Builds the in-game HUD from child groups that share one atlas: book and coin counters, the jump
 * control and the finish, touch-to-play and skip overlays. The finish, touch-to-play and skip
 * overlays forward their button events to this group's overridable hooks first and then run their
 * own handling. showGroup keeps at most one of these three overlays visible, hiding the others by
 * making them invisible and untouchable. load must run before any getter, showGroup or unload,
 * since the children are created only there.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralavan.homf.utils.TextureAtlas;

public class HudGroup extends MainGroup {

    private final TextureAtlas atlas;
    private TouchJumpGroup touchJumpGroup;
    private TouchToPlayGroup touchToPlayGroup;
    private FinishLevelGroup finishLevelGroup;
    private SkipLevelGroup skipLevelGroup;
    private BookHUDGroup bookHUDGroup;
    private CoinsHUDGroup coinsHUDGroup;

    public HudGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    /**
     * Children are added in this order, so the overlays added later are drawn above the counters
     * and the jump control.
     */
    @Override
    public void load() {

        bookHUDGroup = new BookHUDGroup(atlas);
        bookHUDGroup.load();
        addActor(bookHUDGroup);

        coinsHUDGroup = new CoinsHUDGroup(atlas);
        coinsHUDGroup.load();
        addActor(coinsHUDGroup);

        touchJumpGroup = new TouchJumpGroup();
        touchJumpGroup.load();
        addActor(touchJumpGroup);

        // The HUD hook runs before the overlay's own handler, so overriding code acts before the
        // overlay reacts to the click.
        finishLevelGroup = new FinishLevelGroup(atlas) {
            @Override
            protected void onClickedRestart() {
                HudGroup.this.onClickedRestart();
                super.onClickedRestart();
            }

            @Override
            protected void onClickedNext() {
                HudGroup.this.onClickedNext();
                super.onClickedNext();
            }
        };
        finishLevelGroup.load();
        addActor(finishLevelGroup);

        touchToPlayGroup = new TouchToPlayGroup(atlas) {
            @Override
            protected void onTouched() {
                HudGroup.this.onTouchedTouchToPlay();
                super.onTouched();
            }

        };
        touchToPlayGroup.load();
        addActor(touchToPlayGroup);

        skipLevelGroup = new SkipLevelGroup(atlas) {
            @Override
            protected void onClickedRestart() {
                HudGroup.this.onClickedRestart();
                super.onClickedRestart();
            }

            @Override
            protected void onClickedSkip() {
                HudGroup.this.onClickedSkip();
                super.onClickedSkip();
            }

        };
        skipLevelGroup.load();
        addActor(skipLevelGroup);

    }

    /**
     * Codes for showGroup; GROUP_NULL, GROUP_PAUSE and GROUP_GAME_OVER match no overlay here.
     */
    public final static int GROUP_NULL = 0;
    public final static int GROUP_FINISH_LEVEL = 1;
    public final static int GROUP_TOUCH_TO_PLAY = 2;
    public final static int GROUP_PAUSE = 3;
    public final static int GROUP_SKIP = 4;
    public final static int GROUP_GAME_OVER = 5;

    /**
     * Same hiding as showGroup(GROUP_NULL), but it calls onClosedAllGroups instead of onShowGroup.
     */
    public void closeAllGroups() {
        hideAllGroups();
        onClosedAllGroups();
    }

    /**
     * Any type other than GROUP_PAUSE hides the three overlays first; GROUP_PAUSE leaves them as
     * they are. Only the finish, touch-to-play and skip types show an overlay, after calling its
     * onShow; e.g. GROUP_GAME_OVER just hides everything. onShowGroup is called in every case.
     */
    public void showGroup(int type) {
        if (type != GROUP_PAUSE)
            hideAllGroups();
        if (type == GROUP_FINISH_LEVEL) {
            finishLevelGroup.onShow();
            showGroup(finishLevelGroup);
        } else if (type == GROUP_TOUCH_TO_PLAY) {
            touchToPlayGroup.onShow();
            showGroup(touchToPlayGroup);
        } else if (type == GROUP_SKIP) {
            skipLevelGroup.onShow();
            showGroup(skipLevelGroup);
        }
        onShowGroup();
    }

    protected void onShowGroup() {

    }

    protected void onClosedAllGroups() {

    }

    protected void onClickedRestart() {

    }

    protected void onClickedNext() {

    }

    protected void onClickedSkip() {

    }

    protected void onTouchedTouchToPlay() {

    }

    private void hideAllGroups() {
        hideGroup(finishLevelGroup);
        hideGroup(touchToPlayGroup);
        hideGroup(skipLevelGroup);
    }

    private void showGroup(MainGroup g) {
        g.setVisible(true);
        g.setTouchable(Touchable.enabled);
    }

    /**
     * Turning off touch as well as visibility keeps a hidden overlay from taking input.
     */
    private void hideGroup(MainGroup g) {
        g.setVisible(false);
        g.setTouchable(Touchable.disabled);
    }

    public TouchJumpGroup getTouchJumpGroup() {
        return touchJumpGroup;
    }

    public TouchToPlayGroup getTouchToPlayGroup() {
        return touchToPlayGroup;
    }

    public FinishLevelGroup getFinishLevelGroup() {
        return finishLevelGroup;
    }

    public SkipLevelGroup getSkipLevelGroup() {
        return skipLevelGroup;
    }

    public BookHUDGroup getBookHUDGroup() {
        return bookHUDGroup;
    }

    public CoinsHUDGroup getCoinsHUDGroup() {
        return coinsHUDGroup;
    }

    /**
     * Every child group must exist, so this needs a prior load.
     */
    @Override
    public void unload() {
        finishLevelGroup.unload();
        touchJumpGroup.unload();
        touchToPlayGroup.unload();
        bookHUDGroup.unload();
        coinsHUDGroup.unload();
        skipLevelGroup.unload();
    }
}

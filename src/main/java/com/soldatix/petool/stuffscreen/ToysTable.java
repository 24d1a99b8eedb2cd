/*
 * Builds a grid of toy tiles, three per row, each made of a preview button above the toy's
 * localized name. initializeToys rebuilds the grid from a sorted copy of the given list, and
 * tapping a tile opens a ToyPreviewMsg for that toy. ToysComparator sets the order: first the pro
 * flag, then the locked flag, then toy type ordinal.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.common.scene2d.LabelMedium;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.ToyData;

import java.util.Comparator;

class ToysTable extends Table {

    private final AssetManager assets;
    private final TextureAtlas atlas;

    public ToysTable(AssetManager assets) {
        this.assets = assets;
        this.atlas = assets.get("atlases/screen_stuff.atlas");
    }

    public void initializeToys(Array<ToyData> toys) {
        // Removes earlier cells so each call rebuilds the grid from scratch instead of adding to
        // it.
        clear();

        // Sorts a copy, so the caller's array keeps its original order.
        Array<ToyData> sortedToys = new Array<ToyData>(toys);
        sortedToys.sort(new ToysComparator());

        // Sets defaults before any add, so every cell in the grid is top-aligned with 32 units of
        // side padding.
        defaults().top().padLeft(32).padRight(32);

        for (int i = 0; i < sortedToys.size; i++) {
            final ToyData toyData = sortedToys.get(i);
            ToyPreviewButton btnToyPreview = new ToyPreviewButton(assets, toyData);
            btnToyPreview.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // Each listener captures its own final toyData, so each tile opens the detail
                    // panel for its own toy.
                    getStage().addActor(new ToyPreviewMsg(assets, toyData));
                }
            });
            LabelMedium lblToyName = new LabelMedium(assets, atlas, I18N.get(toyData.getNameKey()));

            VerticalGroup verticalGroup = new VerticalGroup();
            verticalGroup.addActor(btnToyPreview);
            verticalGroup.addActor(lblToyName);
            verticalGroup.space(12);

            add(verticalGroup);

            // Starts a new row after indices 2, 5, 8 and so on, unless the index is the last
            // position counted over all ToyType values. With six types, index 2 breaks a row and
            // index 5 does not.
            if (i % 3 == 2 && i != ToyType.values().length - 1) {
                row().padTop(64);
            }
        }
    }

    /**
     * Ties on both flags fall back to type ordinal. The direction of each flag comparison comes
     * from CommonUtils.compare.
     */
    private static class ToysComparator implements Comparator<ToyData> {

        @Override
        public int compare(ToyData l, ToyData r) {
            return l.isPro() != r.isPro() ? CommonUtils.compare(l.isPro(), r.isPro()) :
                    l.isLocked() != r.isLocked() ? CommonUtils.compare(l.isLocked(), r.isLocked()) :
                            CommonUtils.compare(l.getType().ordinal(), r.getType().ordinal());
        }

    }

}

/*
 * Builds the environment grid. initializeEnvironment sorts the environments, creates a preview
 * button with a caption for each, and lays them out two per row; markSelected later moves the
 * selected badge across the buttons it kept by type. A click either opens the pro-version message
 * or passes the environment type to GameLogic. The choice uses the same pro, locked and
 * pro-version test that the button uses for its pro badge.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.CommonUtils;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.App;
import com.soldatix.petool.common.scene2d.LabelMedium;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.logic.GameLogic;

import java.util.Comparator;

class EnvironmentTable extends Table {
    private final ArrayMap<EnvironmentType, EnvironmentPreviewButton> buttons = new ArrayMap<>();

    private final AssetManager assets;
    private final TextureAtlas atlas;

    public EnvironmentTable(AssetManager assets) {
        this.assets = assets;
        atlas = assets.get("atlases/screen_stuff.atlas");
    }

    public void initializeEnvironment(Array<EnvironmentData> environments) {
        // Clearing both the cells and the map lets this run again without leaving stale buttons
        // behind.
        clear();
        buttons.clear();

        // Sorting a copy leaves the caller's array order untouched.
        Array<EnvironmentData> sortedEnvs = new Array<EnvironmentData>(environments);
        sortedEnvs.sort(new EnvironmentComparator());

        defaults().top().padLeft(32).padRight(32);
        for (int i = 0; i < sortedEnvs.size; i++) {
            final EnvironmentData env = sortedEnvs.get(i);

            EnvironmentPreviewButton btnEnvPreview = new EnvironmentPreviewButton(assets, env);
            btnEnvPreview.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if (env.isPro()
                            && env.isLocked()
                            && !App.inst().getGameData().isProVersion()) {
                        getStage().addActor(new ProVersionMsg(assets));
                    } else {
                        GameLogic.inst().setSelectedEnvironment(env.getType());
                    }
                }
            });

            LabelMedium lblEnvName = new LabelMedium(assets, atlas, I18N.get(env.getNameKey()));

            VerticalGroup verticalGroup = new VerticalGroup();
            verticalGroup.addActor(btnEnvPreview);
            verticalGroup.addActor(lblEnvName);
            verticalGroup.space(12f);

            add(verticalGroup);
            // The map is keyed by type, so two environments of the same type keep only the later
            // button here, though both stay on screen.
            buttons.put(env.getType(), btnEnvPreview);

            // Breaks the row after every second cell except the last. With five environments the
            // rows hold 2, 2 and 1, and with four no empty trailing row is started.
            if (i % 2 == 1 && i != sortedEnvs.size - 1) {
                row().padTop(64);
            }
        }
    }

    public void markSelected(EnvironmentType type) {
        for (EnvironmentPreviewButton button : buttons.values()) {
            EnvironmentData data = button.getData();
            if (data.getType().equals(type)) {
                button.showSelectedIndicator();
            } else {
                button.hideSelectedIndicator();
            }
        }
    }

    /**
     * Groups by the pro flag, then by the locked flag, and orders ties by the type's enum ordinal,
     * so environments with equal flags keep a fixed order.
     */
    private static class EnvironmentComparator implements Comparator<EnvironmentData> {
        @Override
        public int compare(EnvironmentData l, EnvironmentData r) {
            return l.isPro() != r.isPro()
                    ? CommonUtils.compare(l.isPro(), r.isPro())
                    : l.isLocked() != r.isLocked()
                    ? CommonUtils.compare(l.isLocked(), r.isLocked())
                    : CommonUtils.compare(l.getType().ordinal(), r.getType().ordinal());
        }
    }
}

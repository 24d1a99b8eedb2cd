package com.soldatix.screenmanager;

/**
 * A screen run by a {@link ScreenManager}; like libGDX's Screen, plus create, which hands it its
 * manager.
 */
public interface Screen {

    void create(ScreenManager manager);

    void show();

    void resize(int width, int height);

    void resume();

    void render(float delta);

    void pause();

    void hide();

    void dispose();
}

/*
 * Shows screens of type T and closes the current one.
 */
package com.soldatix.screenmanager;

public interface ScreenManager<T extends Screen> {

    void showScreen(T screen);

    void closeCurrentScreen();
}

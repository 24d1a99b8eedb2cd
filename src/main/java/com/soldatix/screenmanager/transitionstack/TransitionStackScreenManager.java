/*
 * Serves as the libGDX application listener and keeps one current screen plus a stack of preserved
 * screens beneath it. Showing a screen creates and starts it at once, then runs a transition from
 * the current one. Closing runs a transition back to the top of the stack, or exits when the stack
 * is empty. The actual swap of currentScreen, together with pushing, popping and disposal, happens
 * only in onTransitionComplete, which TransitionManager calls when a transition ends or is killed.
 * While a transition runs, lifecycle calls go to TransitionManager, which forwards them to both
 * screens.
 */
package com.soldatix.screenmanager.transitionstack;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.ScreenManager;
import com.soldatix.screenmanager.transitionstack.transitions.InstantTransition;

/**
 * Screen manager with predefined screen transitions.
 */
public class TransitionStackScreenManager implements ApplicationListener, ScreenManager<TransitionScreen> {

    private TransitionScreen currentScreen;
    private final Array<TransitionScreen> screenStack = new Array<TransitionScreen>();

    private TransitionManager transitionManager;

    public TransitionStackScreenManager() {
    }

    @Override
    public void create() {
        // resume, pause, resize, render and the show/close methods all use transitionManager, so
        // create must run before any of them.
        transitionManager = new TransitionManager(new TransitionManager.CompletionListener() {
            @Override
            public void onTransitionComplete(TransitionScreen screenOut, TransitionScreen screenIn, Object userObject) {
                TransitionStackScreenManager.this.onTransitionComplete(screenOut, screenIn, userObject);
            }
        });
    }

    @Override
    public void resume() {
        // During a transition currentScreen is still the outgoing screen, and the manager resumes
        // it together with the incoming one.
        if (transitionManager.hasTransition()) {
            transitionManager.resume();
        } else if (currentScreen != null) {
            currentScreen.resume();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Always called, so the batch projection tracks the window even when no transition is
        // running.
        transitionManager.resize(width, height);

        // During a transition the manager has already resized both screens, currentScreen
        // included.
        if (!transitionManager.hasTransition() && currentScreen != null) {
            currentScreen.resize(width, height);
        }
    }

    @Override
    public final void render() {
        float delta = Gdx.graphics.getDeltaTime();
        render(delta);
    }

    public void render(float delta) {
        if (transitionManager.hasTransition()) {
            transitionManager.render(delta);
        } else if (currentScreen != null) {
            currentScreen.render(delta);
        }
    }

    @Override
    public void pause() {
        if (transitionManager.hasTransition()) {
            transitionManager.pause();
        } else if (currentScreen != null) {
            currentScreen.pause();
        }
    }

    @Override
    public void dispose() {
        // Disposing the manager first completes any running transition, so currentScreen is
        // already the incoming screen before the cleanup below.
        transitionManager.dispose();
        transitionManager = null;

        if (currentScreen != null) {
            killScreen(currentScreen);
            currentScreen = null;
        }

        // Stacked screens were paused and hidden when pushed, so killScreen only disposes them.
        while (screenStack.size > 0) {
            Screen screen = screenStack.pop();
            killScreen(screen);
        }
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }

    @Override
    public void showScreen(TransitionScreen screen) {
        showScreen(screen, false);
    }

    public void showScreen(TransitionScreen screen, boolean preserveCurrent) {
        showScreen(screen, preserveCurrent, new InstantTransition());
    }

    public void showScreen(TransitionScreen screen, boolean preserveCurrent, Transition transition) {
        // Killing a running transition completes it, so currentScreen becomes that transition's
        // incoming screen before the new transition starts.
        if (transitionManager.hasTransition()) transitionManager.killTransition();

        // With no current screen there is nothing to transition from, so the screen becomes
        // current immediately and the transition argument goes unused.
        if (currentScreen == null) {
            screen.create(this);
            screen.show();
            screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            screen.resume();
            currentScreen = screen;
        } else {
            // Show next screen before the transition.
            screen.create(this);
            screen.show();
            screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            screen.resume();

            // The params record NEW_SCREEN and preserveCurrent, which onTransitionComplete later
            // uses to decide between pushing and disposing the outgoing screen.
            transitionManager
                    .startTransition(transition, currentScreen, screen, TransitionParams.newScreen(preserveCurrent));
        }
    }

    @Override
    public void closeCurrentScreen() {
        closeCurrentScreen(new InstantTransition());
    }

    public void closeCurrentScreen(Transition transition) {
        if (currentScreen == null) throw new IllegalStateException("There is no current screen.");
        if (transitionManager.hasTransition()) transitionManager.killTransition();

        Gdx.app.log("ScreenManager", "screenStack.size = " + screenStack.size);
        Gdx.app.log("ScreenManager", "Gdx.app.getType() = " + Gdx.app.getType());
        // When the stack is empty on WebGL the whole branch is skipped and the current screen
        // stays; on other platforms an empty stack leads to exit.
        if (screenStack.size != 0 || Gdx.app.getType() != Application.ApplicationType.WebGL) {
            if (screenStack.size > 0) {
                // Show the previous screen before the transition.
                TransitionScreen prevScreen = screenStack.peek();
                // The previous screen is not created again, since it was created before it was
                // pushed; it is only shown, resized and resumed here.
                prevScreen.show();
                prevScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                prevScreen.resume();

                // The stack is not popped here; onTransitionComplete pops it once the transition
                // ends.
                transitionManager.startTransition(transition, currentScreen, prevScreen, TransitionParams.closeScreen());
            } else {
                // If there is no previous screen on the stack, close the application.
                Gdx.app.exit();
            }
        }
    }

    private void onTransitionComplete(TransitionScreen screenOut, TransitionScreen screenIn, Object userObject) {
        // The outgoing screen must still be current, which holds because every transition starts
        // from currentScreen and is completed before another one starts.
        if (currentScreen != screenOut) throw new IllegalStateException("currentScreen and screenOut do not match");
        TransitionParams params = (TransitionParams) userObject;
        switch (params.getActionType()) {
            case NEW_SCREEN:
                screenOut.pause();
                screenOut.hide();

                // Preserved screens go onto the stack paused and hidden, so closeCurrentScreen can
                // show them again later.
                if (params.isPreserveCurrent()) {
                    screenStack.add(screenOut);
                } else {
                    screenOut.dispose();
                }

                currentScreen = screenIn;
                break;
            case CLOSE_SCREEN:
                // The popped screen must be the one the close transition moved to, since
                // closeCurrentScreen peeked it as screenIn.
                TransitionScreen topStackScreen = screenStack.pop();
                if (topStackScreen != screenIn) {
                    throw new IllegalStateException("top stack screen and screenIn do not match");
                }

                // screenOut is still currentScreen at this point, so killScreen pauses and hides
                // it before disposing it.
                killScreen(screenOut);
                currentScreen = screenIn;
                break;
        }
    }

    private void killScreen(Screen screen) {
        // Only the current screen is active; stacked screens were already paused and hidden when
        // they were pushed.
        if (screen == currentScreen) {
            screen.pause();
            screen.hide();
        }
        screen.dispose();
    }
}

/*
 * Stand-in for the screen manager library's game class (de.eskalon.commons), which no registry
 * reached here serves. Written from this project's calls alone: an ApplicationListener whose
 * lifecycle reaches the screen its ScreenManager currently shows.
 */
package de.eskalon.commons.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import de.eskalon.commons.screen.ManagedScreen;
import de.eskalon.commons.screen.ScreenManager;
import de.eskalon.commons.screen.transition.ScreenTransition;

public abstract class ManagedGame<S extends ManagedScreen, T extends ScreenTransition> implements ApplicationListener {
    private final ScreenManager<S, T> screenManager = new ScreenManager<>();

    public ScreenManager<S, T> getScreenManager() {
        return screenManager;
    }

    @Override
    public void create() {
    }

    @Override
    public void render() {
        S screen = screenManager.getCurrentScreen();
        if (screen != null) screen.render(Gdx.graphics.getDeltaTime());
    }

    @Override
    public void resize(int width, int height) {
        S screen = screenManager.getCurrentScreen();
        if (screen != null) screen.resize(width, height);
    }

    @Override
    public void pause() {
        S screen = screenManager.getCurrentScreen();
        if (screen != null) screen.pause();
    }

    @Override
    public void resume() {
        S screen = screenManager.getCurrentScreen();
        if (screen != null) screen.resume();
    }

    @Override
    public void dispose() {
        S screen = screenManager.getCurrentScreen();
        if (screen != null) screen.dispose();
    }
}

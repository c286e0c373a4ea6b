/*
 * Stand-in for the screen manager library's ScreenManager (de.eskalon.commons), which no registry
 * reached here serves. Written from this project's calls alone: screens and transitions are
 * registered by name, and pushing a screen hides the current one and shows the new one at once.
 */
package de.eskalon.commons.screen;

import com.badlogic.gdx.Gdx;
import de.eskalon.commons.screen.transition.ScreenTransition;
import java.util.HashMap;
import java.util.Map;

public class ScreenManager<S extends ManagedScreen, T extends ScreenTransition> {
    private final Map<String, S> screens = new HashMap<>();
    private final Map<String, T> transitions = new HashMap<>();
    private S currentScreen;

    public void addScreen(String name, S screen) {
        screens.put(name, screen);
    }

    public void addScreenTransition(String name, T transition) {
        transitions.put(name, transition);
    }

    public S getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Shows the screen registered under name; a transition, when named, must be registered, and
     * the switch happens at once.
     */
    public void pushScreen(String name, String transitionName) {
        S screen = screens.get(name);
        if (screen == null) throw new IllegalArgumentException("No screen registered as " + name);
        if (transitionName != null && !transitions.containsKey(transitionName))
            throw new IllegalArgumentException("No transition registered as " + transitionName);
        if (currentScreen != null) currentScreen.hide();
        currentScreen = screen;
        Gdx.input.setInputProcessor(screen.inputProcessors);
        screen.show();
        screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
}

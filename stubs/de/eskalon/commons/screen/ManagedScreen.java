/*
 * Stand-in for the screen manager library's ManagedScreen (de.eskalon.commons), which no registry
 * reached here serves. Written from this project's calls alone: a Screen whose input processors
 * receive Gdx input while the ScreenManager shows it.
 */
package de.eskalon.commons.screen;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

public abstract class ManagedScreen implements Screen {
    final InputMultiplexer inputProcessors = new InputMultiplexer();

    /** Adding a processor that is already there changes nothing. */
    public void addInputProcessor(InputProcessor processor) {
        if (!inputProcessors.getProcessors().contains(processor, true)) inputProcessors.addProcessor(processor);
    }

    public abstract void create();

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}

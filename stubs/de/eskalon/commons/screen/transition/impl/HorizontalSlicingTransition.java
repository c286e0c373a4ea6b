/*
 * Stand-in for the screen manager library's slicing transition (de.eskalon.commons), which no
 * registry reached here serves. Plain: the ScreenManager switches screens at once, so the batch,
 * slice count and duration are accepted and not animated.
 */
package de.eskalon.commons.screen.transition.impl;

import com.badlogic.gdx.graphics.g2d.Batch;
import de.eskalon.commons.screen.transition.ScreenTransition;

public class HorizontalSlicingTransition extends ScreenTransition {
    public HorizontalSlicingTransition(Batch batch, int sliceCount, float duration) {
    }
}

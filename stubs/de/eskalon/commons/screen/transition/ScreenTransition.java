/*
 * Stand-in for the screen manager library's ScreenTransition (de.eskalon.commons), which no
 * registry reached here serves: a named transition the ScreenManager accepts; screens switch at
 * once.
 */
package de.eskalon.commons.screen.transition;

public abstract class ScreenTransition {
}

/*
 * Registers screens under their class simple name and switches to them by class, so addScreen and
 * setScreen find the same entry only because both use simpleName as the key.
 */
package slay.the.hex

import de.eskalon.commons.core.ManagedGame
import de.eskalon.commons.screen.ManagedScreen
import de.eskalon.commons.screen.transition.ScreenTransition

import kotlin.reflect.KClass

abstract class GameAbstract : ManagedGame<ManagedScreen, ScreenTransition>() {
    fun addScreen(screen: ManagedScreen) {
        screenManager.addScreen(screen::class.simpleName, screen)
    }

    /**
     * If the current screen already has the requested class, it is restarted by hide then show
     * instead of being pushed again.
     */
    fun setScreen(screen: KClass<out ManagedScreen>, transitionName: String? = null) {
        if (screenManager.getCurrentScreen() != null) {
            if (screenManager.getCurrentScreen().javaClass.kotlin == screen) {
                screenManager.getCurrentScreen().hide()
                screenManager.getCurrentScreen().show()
                return
            }
        }
        if (transitionName == null) {
            screenManager.pushScreen(screen.simpleName, null)
        } else {
            screenManager.pushScreen(screen.simpleName, transitionName)
        }
    }
}

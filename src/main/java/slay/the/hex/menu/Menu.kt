/*
 * The root group of the menu screens. show clears it, attaches it full-screen and in front on the
 * given stage, adds the background, then opens the top modal; hide clears and detaches it.
 * Clearing first means repeated show calls don't stack duplicate children.
 */
package slay.the.hex.menu

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import slay.the.hex.Main

class Menu : Group() {
    val background = BackgroundActor()
    val levelModal = MenuLevel(this)
    val topModal = MenuTop(this)
    val settingsModal = MenuSettings(this)
    val main: Main
        get() = Main.instance

    fun show(stage: Stage) {
        clearChildren()
        if (this.stage != null) {
            remove()
        }
        setSize(stage.width, stage.height)
        setPosition(0.0f, 0.0f)
        stage.addActor(this)
        toFront()

        addActor(background)
        topModal.show()
    }

    fun hide() {
        clearChildren()
        remove()
    }
}

/*
 * Sets up the game application: create stores itself as the shared instance and builds one sprite
 * batch. A shape drawer shares that batch and draws through a 1x1 white texture. Preferences and
 * assets load before any screen is built, then the game and tutorial screens are registered with a
 * slicing transition, and a preference picks which one opens. Dispose runs the base class first,
 * then frees the batch and texture.
 */
package slay.the.hex

import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import de.eskalon.commons.screen.transition.impl.HorizontalSlicingTransition
import ktx.assets.disposeSafely
import slay.the.hex.gui.tutorial.TutorialScreen
import slay.the.hex.yandex_metrica.YandexMetricaInterface
import space.earlygrey.shapedrawer.ShapeDrawer

class Main(val yandexMetrica: YandexMetricaInterface) : GameAbstract() {

    lateinit var batch: SpriteBatch

    @JvmField
    var gameScreen: GameScreen? = null
    lateinit var shapeDrawer: ShapeDrawer
    private lateinit var pixel: Texture
    var level = 1

    companion object {
        lateinit var instance: Main

        // 1x1 white texture used as the shape drawer's region
        fun getPixel(): Texture {
            val pixmap = Pixmap(1, 1, Pixmap.Format.RGBA8888)
            pixmap.setColor(1f, 1f, 1f, 1f)
            pixmap.drawPixel(0, 0)
            val texture = Texture(pixmap)
            pixmap.dispose()
            return texture
        }

    }

    override fun create() {
        super.create()

        instance = this

        batch = SpriteBatch()

        pixel = getPixel()
        val region = TextureRegion(pixel, 0, 0, 1, 1)
        shapeDrawer = ShapeDrawer(batch, region)

        Preferences.load()
        Assets.load()

        gameScreen = GameScreen(this)
        // A positive lastLevel wins, otherwise unlockLevel is used; e.g. lastLevel 0 and
        // unlockLevel 3 opens level 3.
        gameScreen!!.level = if (Preferences.lastLevel > 0) Preferences.lastLevel else Preferences.unlockLevel

        val transition = HorizontalSlicingTransition(batch, 5, 0.6f)
        screenManager.addScreenTransition("slicing_transition", transition)


        addScreen(gameScreen!!)
        addScreen(TutorialScreen(this))

        if (Preferences.autoTutorial) {
            // Level is set before switching so the tutorial screen can read it.
            level = Params.tutorialLevel
            setScreen(TutorialScreen::class)
        } else {
            setScreen(GameScreen::class)
        }

    }

    override fun dispose() {
        super.dispose()

        batch.disposeSafely()
        pixel.disposeSafely()

    }


}

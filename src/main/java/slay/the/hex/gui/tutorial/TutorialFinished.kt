/*
 * A scene2d group that is shown as the end-of-tutorial modal popup. It draws a gray ribbon
 * nine-patch with a darker top strip and a centered title, then its children, which include a next
 * button. Clicking the button removes the modal from GameScreen, increments Main's level and
 * switches to the screen class passed in the constructor, using the "slicing_transition". Layout
 * happens in setStage once the group is attached, and setStage(null) on detach disposes the
 * popup's own title font. The companion instance is set to the popup built most recently and is
 * cleared again in remove.
 */
package slay.the.hex.gui.tutorial

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import de.eskalon.commons.screen.ManagedScreen
import kotlin.reflect.KClass
import slay.the.hex.Assets
import slay.the.hex.GameScreen
import slay.the.hex.Main
import slay.the.hex.Params
import slay.the.hex.gui.NextButton
import space.earlygrey.shapedrawer.ShapeDrawer

class TutorialFinished(val nextScreen: KClass<out ManagedScreen> ): Group() {

    private val completedTextLayout: GlyphLayout = GlyphLayout()
    /**
     * Loads a separate BitmapFont from the bold 90 font's file, so scaling it to 0.8 leaves the
     * shared asset font unchanged; this copy is disposed on detach.
     */
    private val fontTitle: BitmapFont = BitmapFont(Assets.fontBold90.data.fontFile).apply { data.setScale(0.8f) }
    private val font45 = Assets.fontRegular45
    private val shapeDrawer: ShapeDrawer = GameScreen.instance.shapeDrawer

    /**
     * The split sizes are left 100, right 100, top 270 and bottom 90; draw reads the top value
     * through popup.topHeight.
     */
    val popup = NinePatch((Assets.atlasRegions["Ribbon Popup Gray"] as TextureRegion), 100,100, 270,90)
    val popupTop = NinePatch((Assets.atlasRegions["Ribbon Popup Top"] as TextureRegion), 100,100,0,0)


    var nextButton: NextButton

    companion object {
        var instance: TutorialFinished? = null
    }

    init {
        nextButton = NextButton().apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    GameScreen.instance.removeModal()

                    Main.instance.level ++

                    Main.instance.setScreen(nextScreen, "slicing_transition")

                }
            })
        }

        instance = this
    }


    override fun setStage(stage: Stage?) {
        super.setStage(stage)

        // setStage is also called with null on detach, which frees the popup's own font; layout
        // only runs while attached.
        if (stage == null) {
            fontTitle.dispose()
            return
        }

        setSize(972f, 490f)

        // The title wraps to the popup width and is centered in it, so this call must follow
        // setSize.
        completedTextLayout.setText(fontTitle, "TUTORIAL COMPLETED", Color.WHITE, width, Align.center, true)


        nextButton.run {
            this@TutorialFinished.addActor(this)
            // With a height of 490, the button's center sits at 171.5 above the bottom edge,
            // centered horizontally.
            setPosition(this@TutorialFinished.width / 2, this@TutorialFinished.height * 0.35f, Align.center)

            buttonNinePatch.setColor(Params.guiColorMuchDarker)
        }


        this@TutorialFinished.popupTop.setColor(Params.guiColorMuchDarker)

    }

    override fun draw(batch: Batch, parentAlpha: Float) {


        popup.draw(batch, x, y, width, height)
        popupTop.draw(batch, x, y + height - popupTop.totalHeight, width, popupTop.totalHeight)


        val textOffset: Float = popup.topHeight * 0.28f
        fontTitle.draw(batch, completedTextLayout, x, y + height - textOffset + completedTextLayout.height / 2)

        batch.color = Params.congratulationFontColor

        batch.color = Color.WHITE

        // Children, here the next button, are drawn over the popup and title.
        super.draw(batch, parentAlpha)
    }

    override fun remove(): Boolean {
        instance = null

        return super.remove()
    }
}

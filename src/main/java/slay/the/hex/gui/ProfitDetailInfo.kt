/*
 * Builds and animates a pop-up panel that breaks the selected province's profit into lands, units,
 * towers and trees rows. Each time show runs, create rebuilds the rows from the current selection,
 * and hide clears them, so the panel shows a snapshot taken when it opens. show slides the panel
 * down from above its parent's top and hide slides it back up. While the panel is shown, a click
 * on it calls hide. Nothing is drawn when no province is selected.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.List
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align

import ktx.actors.plus
import ktx.scene2d.Scene2DSkin
import ktx.scene2d.label
import ktx.scene2d.scene2d
import ktx.scene2d.table

import slay.the.hex.Assets
import slay.the.hex.Main
import slay.the.hex.Province
import slay.the.hex.ProvinceManager
import slay.the.hex.roundedFilledRect

class ProfitDetailInfo() : Group() {
    var font: BitmapFont = Assets.fontBold90

    val backgroundColor: Color = Color.LIGHT_GRAY
    val backgroundAlterRowColor: Color = Color.GRAY

    init {
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                hide()
            }
        })

    }

    val backgroundAlterRow: Drawable = TextureRegionDrawable(Main.getPixel())
                    .tint(backgroundAlterRowColor)


    /**
     * Read from ProvinceManager on every access, so draw and create see the current selection
     * rather than a stored copy.
     */
    val province: Province?
        get() = ProvinceManager.selectedProvince

    /**
     * Precondition: a province must be selected and the panel must be on a stage, because the rows
     * dereference province with !! and the table is sized from the stage.
     */
    fun create() {

        val skin = Assets.skin

        // Adds a title style and replaces the skin's default label and list styles with copies of
        // the current ones. Anything else that later looks up these defaults gets these fonts too.
        val titleStyle = Label.LabelStyle(skin.get("default", Label.LabelStyle::class.java))
        titleStyle.font = Assets.fontRegular90
        titleStyle.fontColor = Color.BLACK
        skin.add("title", titleStyle)

        val labelStyle = Label.LabelStyle(skin.get("default", Label.LabelStyle::class.java))
        labelStyle.font = Assets.getRegularFont(60)
        labelStyle.fontColor = Color.BLACK
        skin.add("default", labelStyle)

        val listStyle = List.ListStyle(skin.get("default", List.ListStyle::class.java))
        listStyle.font = Assets.fontRegular45
        skin.add("default", listStyle)

        Scene2DSkin.defaultSkin = skin

        val table = scene2d.table {
            setFillParent(true)

            row().expand().align(Align.center)
            label("Profit", style = "title")
            row().grow()

            table {
                background(backgroundAlterRow)
                pad(0f, 50f, 0f, 50f)

                row().grow()
                label("Lands", style = "default")
                // Lands show with an explicit sign, so 5 becomes +5.
                label("%+d".format(province!!.lands), style = "default").setAlignment(Align.right)
            }
            row().grow()

            table {
                pad(0f, 50f, 0f, 50f)
                row().grow()
                label("Units", style = "default")//todo units as miniatures with labels of number
                // Salary and tree counts are negated to read as costs, so a salary of 3 shows -3
                // and a zero shows 0.
                label("%d".format(-province!!.salary), style = "default").setAlignment(Align.right)
            }
            row().grow()

            table {
                background(backgroundAlterRow)
                pad(0f, 50f, 0f, 50f)
                row().grow()
                label("Towers", style = "default")
                label("%d".format(0), style = "default").setAlignment(Align.right)
            }
            row().grow()

            table {
                pad(0f, 50f, 0f, 50f)
                row().grow()
                label("Trees", style = "default")
                label("%d".format(-province!!.tree), style = "default").setAlignment(Align.right)
            }
        }

        addActor(table)
        // Same size as the panel gets in setStage, so a 1080 by 1920 stage gives 756 by 640.
        table.setSize(stage.width * 0.7f, stage.height / 3)
        table.setPosition(0f, 0f)
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)

        if (stage == null) return

        setSize(stage.width * 0.7f, stage.height / 3)
    }

    override fun draw(batch: Batch, alpha: Float) {
        if (province == null)
            return

        val shapeDrawer = Main.instance.shapeDrawer

        // Rounded rectangle with radius 50 over the panel bounds, drawn before the children so the
        // rows sit on top of it.
        shapeDrawer.roundedFilledRect(x, y, width, height, 50f, backgroundColor)

        super.draw(batch, alpha)
    }

    // While visible the whole panel takes every touch, not only its children.
    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        // The coordinates and the touchable flag are ignored. A touch that reaches this actor
        // during a hit search stops here even outside its bounds, and the click listener then
        // hides the panel.
        if (isVisible)
            return this
        else
            return null
    }

    fun show() {
        // hide clears the old rows and may queue a slide-out. create then rebuilds the rows, and
        // clearActions cancels that slide-out before the slide-in is queued.
        hide()
        create()
        clearActions()
        // The ktx plus chains these into a sequence. The panel jumps so its bottom edge sits on
        // the parent's top, becomes visible, then slides for 0.2 s until its top edge is at the
        // parent's vertical middle.
        addAction(
            Actions.moveToAligned(parent.width / 2, parent.height, Align.bottom) +
                    Actions.visible(true) +
                    Actions.moveToAligned(parent.width / 2, parent.height / 2, Align.top, 0.2f, Interpolation.pow2Out)
        )

    }

    /**
     * Children are removed at once, even when the panel is already hidden. The slide-out runs only
     * while the panel is visible, and it ends by making the panel invisible, which also switches
     * off the catch-all hit.
     */
    fun hide() {
        clearChildren()

        if (isVisible) {
            clearActions()
            addAction(
                Actions.moveToAligned(parent.width / 2, parent.height, Align.bottom, 0.2f, Interpolation.pow2In) +
                        Actions.visible(false)
            )
        }
    }
}

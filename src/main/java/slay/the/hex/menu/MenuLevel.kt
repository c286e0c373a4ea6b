/*
 * A level-selection modal placed inside the Menu. show clears it, attaches it full-size to the
 * menu and builds a title label and a back button. Adding it to a menu that is on a stage triggers
 * setStage, which adds the pages actor and the previous and next buttons underneath those. Both
 * page buttons change pages.currentPage: left stops at 1, and right has no upper limit.
 */
package slay.the.hex.menu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.GameScreen
import slay.the.hex.Main
import slay.the.hex.Nls
import slay.the.hex.Params
import slay.the.hex.gui.LeftButton
import slay.the.hex.gui.MenuButton
import slay.the.hex.gui.RightButton
import space.earlygrey.shapedrawer.ShapeDrawer

class MenuLevel(val menu: Menu) : Group() {
    private val main: Main
        get() = menu.main
    private val shapeDrawer: ShapeDrawer
    val buttonColor: Color
    val pages: LevelPages
    val leftButton: LeftButton
    val rightButton: RightButton
    /**
     * Used as the attach hook. Detaching passes null and returns early, so the pages and buttons
     * are added only when the group joins a stage.
     */
    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null) {
            return
        }
        addActor(pages)
        addPrevNextButtons()
    }

    fun addPrevNextButtons() {
        // Visibility is decided only here, when the buttons are added; the click listeners don't
        // change it.
        leftButton.isVisible = pages.currentPage > 1
        leftButton.setPosition(Params.bottomPanelHeight / 2, Params.bottomPanelHeight / 2, Align.bottomLeft)
        addActor(leftButton)
        addActor(rightButton)
        // stage is non-null here because this runs from setStage after the null check.
        rightButton.setPosition(stage.width - Params.bottomPanelHeight / 2, Params.bottomPanelHeight / 2, Align.bottomRight)
    }

    fun ButtonPlayInit() {
        val playLabelStyle = Label.LabelStyle()
        playLabelStyle.font = Assets.fontBold90
        val labelSize = playLabelStyle.font.lineHeight * 2
        // The label spans the full stage width, so x is always 0.
        val width = stage.width
        val x = (stage.width - width) / 2.0f
        val buttonBackgroundHeight = Assets.fontBold90.lineHeight + 2 * 20.0f
        val playLabel = Label(Nls.titleLevels(), playLabelStyle)
        playLabel.touchable = Touchable.disabled
        playLabel.setSize(width, labelSize)
        // Sits 3 * (lineHeight + 90) above the middle. A line height of 100 puts it 570 above
        // centre.
        playLabel.setPosition(x, stage.height / 2.0f + 3 * (buttonBackgroundHeight + 50.0f))
        playLabel.setAlignment(Align.center)
        addActor(playLabel)
        // Button returning to the top menu
        val actor = MenuButton(buttonColor)
        actor.setSize(150.0f, 150.0f)
        actor.setPosition(GameScreen.instance.menuRight, GameScreen.instance.topLine, Align.topRight)
        actor.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Opens the top modal first, then clears and detaches this one.
                menu.topModal.show()
                hide()
            }
        })
        addActor(actor)
    }

    fun show() {
        clearChildren()
        if (stage != null) {
            remove()
        }
        setSize(menu.width, menu.height)
        setPosition(0.0f, 0.0f)
        menu.addActor(this)
        toFront()

        // Must come after menu.addActor, because ButtonPlayInit reads stage, which is set only if
        // the menu is already on a stage.
        ButtonPlayInit()
    }

    fun hide() {
        clearChildren()
        remove()
    }

    init {
        shapeDrawer = main.shapeDrawer
        buttonColor = Params.menuButtonColor
        pages = LevelPages()
        leftButton = LeftButton(buttonColor)
        rightButton = RightButton(buttonColor)
        leftButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Doesn't go below page 1, but it still scrolls when nothing changed.
                if (pages.currentPage > 1) {
                    --pages.currentPage
                }
                pages.scrollToCurPage()
            }
        })
        rightButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                ++pages.currentPage
                // Calls initPage with the page after the new current one before scrolling.
                pages.initPage(pages.currentPage + 1)
                pages.scrollToCurPage()
            }
        })
    }
}

/*
 * Builds the top page of the in-game menu as a scene2d group that is rebuilt on every show(). A
 * level number, a levels button and a tutorials button are stacked around the centre, with close
 * and settings buttons in the top-right corner. The levels and settings buttons hand control to
 * menu.levelModal or menu.settingsModal and hide this page, and the close button hides the whole
 * menu. The tutorials button sets main.level to Params.tutorialLevel and switches to
 * TutorialScreen.
 */
package slay.the.hex.menu

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.GameScreen
import slay.the.hex.Main
import slay.the.hex.Nls
import slay.the.hex.Params
import slay.the.hex.gui.LevelNumber
import slay.the.hex.gui.MenuButton
import slay.the.hex.gui.SettingsButton
import slay.the.hex.gui.tutorial.TutorialScreen
import space.earlygrey.shapedrawer.ShapeDrawer

class MenuTop(internal val menu: Menu) : Group() {
    internal val main: Main get() = menu.main
    private val shapeDrawer: ShapeDrawer = main.shapeDrawer
    val buttonColor = Params.menuButtonColor

    fun ButtonPlayInit() {
        run {
            // h is two font line heights, and items sit at the centre plus 2.5h, 0 and minus 1.5h.
            // With a line height of 40, h is 80, so the level number is 200 above the centre and
            // the tutorials button is 120 below it.
            val h = Assets.fontBold90.lineHeight * 2
            val levelNumber = LevelNumber(main.level)
            this.addActor(levelNumber)
            levelNumber.setPosition(width / 2, height / 2 + 2.5f * h, Align.center)
        }

        run {
            val h = Assets.fontBold90.lineHeight * 2
            val levelsButton = BigButton(Nls.titleLevels(), buttonColor)
            levelsButton.setPosition(width / 2, height / 2 + 0f * h, Align.center)
            levelsButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    this@MenuTop.menu.levelModal.show()
                    this@MenuTop.hide()
                }
            })
            addActor(levelsButton)
        }

        run {
            val h = Assets.fontBold90.lineHeight * 2
            val tutorialsButton = BigButton(Nls.titleTutorials(), this.buttonColor)
            tutorialsButton.setPosition(this@MenuTop.width / 2, this@MenuTop.height / 2 - h * 1.5f, Align.center)
            tutorialsButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // This runs before setScreen, so main.level is already Params.tutorialLevel
                    // when TutorialScreen is switched to.
                    this@MenuTop.main.level = Params.tutorialLevel
                    this@MenuTop.main.setScreen(TutorialScreen::class)
                }
            })
            addActor(tutorialsButton)
        }


        run {
            val closeButton = MenuButton( buttonColor )
            closeButton.setSize( 150f, 150f )
            closeButton.setPosition( GameScreen.instance.menuRight, GameScreen.instance.topLine, Align.topRight )
            closeButton.addListener( object : ClickListener(){
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    this@MenuTop.menu.hide()
                }
            })
            this.addActor(closeButton)
        }

        run {
            val settingsButton = SettingsButton(buttonColor)
            settingsButton.setSize(150f, 150f)
            // The anchor is 180 below the close button's anchor, and with a height of 150 this
            // leaves a gap of 30 between the two buttons.
            settingsButton.setPosition(GameScreen.instance.menuRight, GameScreen.instance.topLine - 180f, Align.topRight)
            settingsButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    this@MenuTop.menu.settingsModal.show()
                    this@MenuTop.hide()
                }
            })
            this.addActor(settingsButton)
        }
    }

    fun show() {
        // Clearing and removing first means repeated show() calls rebuild the page once instead of
        // piling up actors. The size is set before ButtonPlayInit because every position is
        // computed from width and height.
        this.clearChildren()
        if(stage!=null) { remove() }
        this.setSize(menu.width, menu.height)
        this.setPosition(0f,0f)
        menu.addActor(this)
        toFront()

        ButtonPlayInit()
    }
    fun hide() {
        this.clearChildren()
        this.remove()
    }
}

package slay.the.hex.menu

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import slay.the.hex.Assets
import slay.the.hex.GameAbstract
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
            // h is two lines of the bold 90 font; the level number sits 2.5h above centre, Levels
            // at centre and Tutorials 1.5h below.
            val h = Assets.fontBold90.lineHeight * 2
            // Built on every show, so it reflects the level current at that moment.
            val lvl = LevelNumber(main.level)
            this.addActor(lvl)
            lvl.setPosition(width / 2, height / 2 + 2.5f * h, Align.center)
        }

        run {
            val h = Assets.fontBold90.lineHeight * 2
            val b = BigButton(Nls.titleLevels(), buttonColor)
            b.setPosition(width / 2, height / 2 + 0f * h, Align.center)
            b.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    this@MenuTop.menu.levelModal.show()
                    this@MenuTop.hide()
                }
            })
            addActor(b)
        }

        run {
            val h = Assets.fontBold90.lineHeight * 2
            val b = BigButton(Nls.titleTutorials(), this.buttonColor)
            b.setPosition(this@MenuTop.width / 2, this@MenuTop.height / 2 - h * 1.5f, Align.center)
            b.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // The level is set before switching screens, so the tutorial screen starts on
                    // the tutorial level.
                    this@MenuTop.main.level = Params.tutorialLevel
                    (this@MenuTop.main as GameAbstract).setScreen(TutorialScreen::class)
                }
            })
            addActor(b)
        }


        run {
            val w = 150f
            val h = 150f
            val b = MenuButton( buttonColor )
            b.setSize( w, h )
            b.setPosition( GameScreen.instance.menuRight, GameScreen.instance.topLine, Align.topRight )
            b.addListener( object : ClickListener(){
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // Closes the whole menu rather than stepping back to another panel.
                    this@MenuTop.menu.hide()
                }
            })
            this.addActor(b)
        }

        run {
            val b = SettingsButton(buttonColor)
            b.setSize(150f, 150f)
            b.setPosition(GameScreen.instance.menuRight, GameScreen.instance.topLine - 180f, Align.topRight)
            b.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    this@MenuTop.menu.settingsModal.show()
                    this@MenuTop.hide()
                }
            })
            this.addActor(b)
        }
    }

    fun show() {
        // Clearing and detaching first lets show run repeatedly without duplicating buttons.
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

/*
 * Builds the settings page of the in-game menu as a scene2d group that is rebuilt on every show().
 * ButtonPlayInit first restyles the shared skin. It then lays out a two-column table with an
 * all-levels checkbox, a unit skin list and a language list, and each control writes straight into
 * Params or Assets from its change listener. A back button shows menu.topModal, and hide() then
 * clears this group and detaches it.
 */
package slay.the.hex.menu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.List
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array
import ktx.scene2d.Scene2DSkin
import ktx.scene2d.checkBox
import ktx.scene2d.label
import ktx.scene2d.listWidget
import ktx.scene2d.scene2d
import ktx.scene2d.table
import slay.the.hex.Assets
import slay.the.hex.GameScreen
import slay.the.hex.Main
import slay.the.hex.Params
import slay.the.hex.gui.MenuButton
import space.earlygrey.shapedrawer.ShapeDrawer
import java.util.Locale

class MenuSettings(val menu: Menu) : Group() {
    private val main: Main get() = menu.main
    private val shapeDrawer: ShapeDrawer = main.shapeDrawer
    val buttonColor = Params.menuButtonColor

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
    }

    fun ButtonPlayInit() {
        val skin = Assets.skin

        // Replace the default label and list styles with the menu fonts
        run {
            // Copying the existing default style keeps its other fields. Adding it back under the
            // same name replaces the default entry in the shared skin, so any widget built later
            // with the default style gets these fonts.
            val menuLabelStyle = Label.LabelStyle(skin.get("default", Label.LabelStyle::class.java))
            menuLabelStyle.font = Assets.fontRegular90
            menuLabelStyle.fontColor = Color.WHITE
            skin.add("default", menuLabelStyle)
        }

        run {
            val menuListStyle = List.ListStyle(skin.get("default", List.ListStyle::class.java))
            menuListStyle.font = Assets.fontRegular45
            skin.add("default", menuListStyle)
        }

        Scene2DSkin.defaultSkin = skin
        scene2d {
            val table = table {

                // The title spans two columns because each following row has a label column and a
                // control column.
                label("Settings"){}.cell(align = Align.center, colspan = 2)
                row().padTop(100f)
                label("All levels: "){}.cell(align = Align.right)
                checkBox(""){
                    // The initial state is set before the listener is attached, so it does not
                    // flip Params.unlockAllLevels; after that, each change toggles the flag once.
                    isChecked = Params.unlockAllLevels
                    addListener(object : ChangeListener(){
                        override fun changed(event: ChangeEvent?, actor: Actor?) {
                            Params.unlockAllLevels = !Params.unlockAllLevels
                        }
                    })
                }.cell(align = Align.left)
                row()
                label("Skin: "){}.cell(align = Align.right)
                val skins = listWidget<String>()
                skins.setItems(Array(Assets.unitSkins.toTypedArray()))
                // The selection is set before addListener, so opening the page does not reload the
                // current skin through the change listener.
                skins.selected = Assets.currentSkin
                skins.addListener(object: ChangeListener() {
                    override fun changed(event: ChangeEvent?, actor: Actor?) {
                        Assets.loadUnitsSkin(skins.selected)
                        GameScreen.instance.show()
                    }
                })
                skins.refreshItems()
                skins.cell(align = Align.left)

                row()
                label("Language: "){}.cell(align = Align.right)
                val languages = listWidget<String> {
                    -"English"
                    -"Russian"
                }
                // Any language other than en maps to index 1, so a de locale, for example, shows
                // Russian as selected. The index is set before addListener so that it does not
                // trigger a reload.
                languages.selectedIndex=if (Assets.LOCALE.language!="en") 1 else 0
                languages.addListener(object: ChangeListener() {
                    override fun changed(event: ChangeEvent?, actor: Actor?) {
                        // Index 1 gives Locale("ru") and index 0 gives Locale.ENGLISH. The bundle
                        // is then reloaded, and the game screen is shown again before menuModal is
                        // shown on stageUI.
                        Assets.LOCALE = if (languages.selectedIndex ==1) Locale("ru") else Locale.ENGLISH
                        Assets.loadBundle()
                        val instance = GameScreen.instance
                        instance.show()
                        instance.menuModal.show(instance.stageUI)
                    }
                })
                languages.refreshItems()
                languages.cell(align = Align.left)

            }
            this@MenuSettings.addActor(table)
            // The table fills the full width and the lower 90% of the height, starting at the
            // origin.
            table.setSize(this@MenuSettings.width, this@MenuSettings.height  *0.9f )
            table.setPosition(  0f, 0f )
            table
        }



        run {
            val backButton = MenuButton( buttonColor )
            backButton.setSize( 150f, 150f )
            backButton.setPosition( GameScreen.instance.menuRight, GameScreen.instance.topLine, Align.topRight )
            backButton.addListener( object : ClickListener(){
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    menu.topModal.show()
                    hide()
                }
            })
            this.addActor(backButton)
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

    }

    fun show() {
        // Clearing and detaching first lets show() run while the page is visible without stacking
        // duplicate actors. The size is set before ButtonPlayInit because the table size is read
        // from width and height.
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

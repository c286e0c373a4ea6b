/*
 * Builds the tutorial card for the house. It has a centered title row with the town image and,
 * below it, a line saying the house protects adjacent fields from only one unit type, shown as an
 * image. The layout matches the tower card but has one image in the second row.
 */
package slay.the.hex.gui.tutorial

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import ktx.scene2d.label
import ktx.scene2d.scene2d
import ktx.scene2d.table
import slay.the.hex.Assets

class Description14: Description("") {
    override fun createTable() {
        val townImageWidth = Assets.town.regionWidth / Assets.town.regionHeight.toFloat()
        val manImageWidth = Assets.man.regionWidth / Assets.man.regionHeight.toFloat()
        val outerTable = scene2d.table {
            setFillParent(true)
            pad(padding)
            row().grow()
            table {
                row()
                label("House ", "titleDescription") { setAlignment(Align.right) }.cell(growX = true, align = Align.right)
                add(Image(Assets.town)).size(townImageWidth * 65f, 65f).align(Align.bottom)
                // The empty label grows like the title label, so the town image stays centered
                // between them.
                label("", "titleDescription") { setAlignment(Align.left) }.cell(growX = true, align = Align.left)
            }
            row().grow().padTop(20f)
            table {
                row()
                label("Protect adjacent fields only from", "regularDescription") {
                    setAlignment(Align.right)
                }.cell(expandX = true, align = Align.right)
                // The right padding keeps the image clear of the card's right edge, because the
                // left label takes up the remaining width.
                add(Image(Assets.man)).size(manImageWidth * 65f, 65f).align(Align.left).padLeft(20f).padRight(90f)
            }
        }

        addActor(outerTable)
        // The fill-parent table is laid out to this size. This is called from `setStage` after the
        // stage null check.
        setSize(stage.width * 0.9f, 200f)
    }
}

/*
 * Builds a tutorial card for the tower. It has a centered title row with the tower image and,
 * below it, a line saying the tower protects adjacent fields from two unit types, each shown as an
 * image. The base class passes an empty message, so only the table and the box are drawn.
 */
package slay.the.hex.gui.tutorial

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import ktx.scene2d.label
import ktx.scene2d.scene2d
import ktx.scene2d.table
import slay.the.hex.Assets

class Description13: Description("") {
    override fun createTable() {
        // Aspect ratio of the region. For example, a 130x65 region gives 2, so the image is drawn
        // 130 wide at the fixed height of 65.
        val towerImageWidth = Assets.tower.regionWidth / Assets.tower.regionHeight.toFloat()
        val man1ImageWidth = Assets.man.regionWidth / Assets.man.regionHeight.toFloat()
        val man2ImageWidth = Assets.man2.regionWidth / Assets.man2.regionHeight.toFloat()

        val outerTable = scene2d.table {
            setFillParent(true)
            pad(padding)
            row().grow()
            table {
                row()
                label("Tower ", "titleDescription") { setAlignment(Align.right) }.cell(growX = true, align = Align.right)
                add(Image(Assets.tower)).size(towerImageWidth * 65f, 65f).align(Align.bottom)
                // This empty label grows like the title label on the left, so the two balance and
                // the image stays in the middle of the row.
                label("", "titleDescription") { setAlignment(Align.left) }.cell(growX = true, align = Align.left)
            }
            row().grow().padTop(20f)
            table {
                row()
                label("Protect adjacent fields from", "regularDescription") {
                    setAlignment(Align.right)
                }.cell(expandX = true, align = Align.right)
                add(Image(Assets.man)).size(man1ImageWidth * 65f, 65f).align(Align.center).padLeft(20f).padRight(20f)
                label("and", "regularDescription") { setWrap(false); setAlignment(Align.left) }.cell(align = Align.left)
                add(Image(Assets.man2)).size(man2ImageWidth * 65f, 65f).align(Align.left).padLeft(20f).padRight(80f)
            }
        }

        // The table fills its parent, so it takes on the size set on the next line.
        addActor(outerTable)
        // The stage is not null here, because the base `setStage` calls this only after its null
        // check. This size overrides the base sizing, which is skipped for an empty message.
        setSize(stage.width * 0.9f, 200f)
    }
}

/*
 * Draws the unit standing on one field at that hex's pixel position, taking the board and layout
 * from the current GameScreen instance. On player-owned fields it also draws a small mark over a
 * town whose province balance covers StoreMan1.cost and over an active warrior.
 */
package slay.the.hex.actors

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Actor

import slay.the.hex.Assets
import slay.the.hex.Field
import slay.the.hex.GameBoard
import slay.the.hex.GameScreen
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.HandInfo
import slay.the.hex.gui.store.StoreMan1
import slay.the.hex.hexagon_lib.Hex
import slay.the.hex.hexagon_lib.Layout

class UnitActor(val field: Field, val unitType: UnitType) : Actor() {
    val board: GameBoard get() = GameScreen.instance.board
    val layout: Layout = board.layout

    /**
     * Units are drawn as squares one and a half times the layout's hex size.
     */
    val unitWidth: Float
        get() = layout.size.x * 1.5f

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        val unitInside = field.unitInside ?: return

        // Nothing is drawn for a field that is the board's drag start field or HandInfo.fromField.
        if (field == board.dragStartField || field == HandInfo.fromField) {
            return
        }

        val hex = Hex(field.col, field.row)
        // The actor's own x and y shift the layout's hex centre.
        val center = layout.hexToPixel(hex).add(x, y)
        // The unit is centred horizontally, and its bottom edge sits a quarter of the hex height
        // below the centre.
        batch.draw(unitInside.textureRegion, center.x - unitWidth / 2, center.y - layout.hexHeight / 4, unitWidth, unitWidth)

        if (field.playerOwner) {
            // The mark is unitWidth / 5 wide, and its height keeps the texture's aspect ratio.
            val markHeight = Assets.mark.height / Assets.mark.width * (unitWidth / 5)
            if (unitInside.unitType == UnitType.TOWN && field.province!!.balance >= StoreMan1.cost) {
                batch.draw(Assets.mark, center.x - unitWidth / 3, center.y - layout.hexHeight/4 + unitWidth / 2, unitWidth / 5, markHeight)
            }
            if (unitInside.active && unitInside.isWarrior()) {
                batch.draw(Assets.mark, center.x - unitWidth / 3, center.y - layout.hexHeight/4 + unitWidth / 2, unitWidth / 5, markHeight)
            }
        }
    }
}

/*
 * Base scene2d group for board layers that paint hex fields with the shared shape drawer. Board,
 * fields and layout are read through the parent on every access, so the actor must sit inside a
 * GameBoard before any of them is used. getFieldColor gives the colour of a field, and
 * drawGradient uses it to paint a band along the hex edges that fades from a rim colour at the
 * edge to that field colour further in.
 */
package slay.the.hex.layouts

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Group
import slay.the.hex.Field
import slay.the.hex.GameBoard
import slay.the.hex.Main
import slay.the.hex.PathManager
import slay.the.hex.gui.HandInfo
import slay.the.hex.hexagon_lib.Hex

open class LayoutActor : Group() {

    val shapeDrawer = Main.instance.shapeDrawer

    /**
     * Throws if the parent is not a GameBoard, including when there is no parent.
     */
    val board get() = parent as GameBoard

    val fields get() = board.fields

    val layout get() = board.layout

    /**
     * Scratch vectors that drawGradient reuses for every side instead of allocating new ones.
     */
    val innerCorner = Vector2()
    val innerNextCorner = Vector2()

    /**
     * getFieldColor returns this same instance, so a caller that keeps the colour must copy it
     * before the next call.
     */
    var tmpColor = Color()

    val topSides = setOf(3, 4, 5)
    val bottomSides = setOf(0, 1, 2)

    /**
     * Starts from the fraction colour; for the hand's target field it blends halfway toward black
     * if that field is in fieldsWithoutBuilds, and toward red otherwise.
     */
    fun getFieldColor(field: Field): Color {
        tmpColor.set(field.fractionColor)
        if (HandInfo.toField == field) {
            if (PathManager.fieldsWithoutBuilds.contains(field)) {
                tmpColor.lerp(Color.BLACK, 0.5f)
            }
            else {
                tmpColor.lerp(Color.RED, 0.5f)
            }
        }
        return tmpColor
    }

    /**
     * Side i runs from corner i to corner i+1. With percent 0.3, each inner point lies 70% of the
     * way from its start toward the rim, so the band covers the outer 30%.
     */
    fun drawGradient(field: Field, color: Color = Color.WHITE, percent: Float = 0.3f, excludeSides: Set<Int> = setOf()) {
        val hex = Hex(field.col, field.row)
        val centerXY  = layout.hexToPixel(hex)
        val corners = layout.polygonCorners(hex)
        val base = getFieldColor(field)

        corners.forEachIndexed { index, vector ->
            if (index in excludeSides) return@forEachIndexed

            val next = corners[(index + 1) % corners.size]

            // If the neighbouring side is excluded, the inner point slides along that excluded
            // edge instead of toward the centre, so the band ends flush at the gap.
            if ((index + corners.size - 1) % corners.size in excludeSides) {
                innerCorner.set(corners[(index + corners.size - 1) % corners.size])
            }
            else {
                innerCorner.set(centerXY)
            }
            if ((index + 1) % corners.size in excludeSides) {
                innerNextCorner.set(corners[(index + 2) % corners.size])
            }
            else {
                innerNextCorner.set(centerXY)
            }

            innerCorner.lerp(vector, 1 - percent)
            innerNextCorner.lerp(next, 1 - percent)

            // These two triangles make the band's quad, with the rim colour at the edge corners
            // and the field colour at the inner points.
            shapeDrawer.filledTriangle(vector, next, innerCorner, color, color, base)
            shapeDrawer.filledTriangle(next, innerCorner, innerNextCorner, color, base, base)

        }
    }
}

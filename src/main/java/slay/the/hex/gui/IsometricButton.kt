/*
 * Icon-less square button that outlines a Layout.flat hexagon at 0.65 of the board's hex size,
 * centered on the icon area. The polygon is rebuilt on every setPosition, so setPosition must run
 * before the first draw, or the lateinit polygon throws.
 */
package slay.the.hex.gui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Vector2

import slay.the.hex.GameBoard
import slay.the.hex.GameScreen
import slay.the.hex.hexagon_lib.Layout

import space.earlygrey.shapedrawer.JoinType
import space.earlygrey.shapedrawer.ShapeDrawer

class IsometricButton(color: Color? = null) : SquareButton() {

    override val icon: Nothing? = null

    private val shapeDrawer: ShapeDrawer = GameScreen.instance.shapeDrawer
    private val lineWidth = 5f

    val layout = Layout(
        Layout.flat, Vector2(GameBoard.hexSize * 0.65f, GameBoard.hexSize * 0.65f),
        Vector2(0f, 0f)
    )
    private lateinit var polygon: Polygon

    init {
        // A null color keeps the default button color.
        if (color != null) colorButton.set(color)
    }

    override fun setPosition(x: Float, y: Float, alignment: Int) {
        super.setPosition(x, y, alignment)

        val pos = Vector2()
        iconBounds.getCenter(pos)
        // The icon bounds are relative to the button, so the button's position is added.
        pos.x += this.x
        pos.y += this.y
        polygon = layout.polygon()
        polygon.setPosition(pos.x, pos.y)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        shapeDrawer.setColor(Color.WHITE)
        shapeDrawer.polygon(polygon, lineWidth, JoinType.SMOOTH)
        shapeDrawer.setColor(Color.WHITE)
    }
}

/*
 * Paints the terrain in two passes. Cliff strips go under active fields that are next to water,
 * and then each field's filled hexagon is drawn on top of them. act advances a clock that wraps at
 * wavePeriod. getWave turns that clock and a vertical position into an offset that animates the
 * lower edge of each cliff. Shadows are darkened copies of the field colour.
 */
package slay.the.hex.layouts

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import slay.the.hex.Field
import slay.the.hex.GameBoard
import slay.the.hex.Params
import slay.the.hex.PathManager
import slay.the.hex.extensions.moveVertex
import slay.the.hex.extensions.setVertex
import slay.the.hex.hexagon_lib.Hex
import slay.the.hex.hexagon_lib.Layout
import kotlin.math.abs

class LayoutFields : LayoutActor() {

    // hex polygon at the origin, used as the reference for wave offsets
    val polygonNormalized by lazy {
        // Fixed polygon at the origin, used only to give each cliff vertex its position for the
        // wave.
        Layout(Params.layoutOrientation,
            size = Vector2(GameBoard.hexSize, GameBoard.hexSize * 0.75f),
            origin = Vector2(0f, 0f)).polygon()
    }

    var time = 0f

    override fun act(delta: Float) {
        super.act(delta)
        // Wrapping keeps time in [0, wavePeriod), so the counter never grows without bound.
        time = (time + delta) % wavePeriod
    }

    /**
     * For example, a layout size of (64, 48) gives 64 - 38.4 = 25.6, and an amplitude of 12.8.
     */
    val cliffWidth get() = layout.size.x - layout.size.y * 0.8f
    val waveAmplitude get() = cliffWidth / 2

    fun getWave(x: Float, y: Float): Float {

        // Position phase with a vertical period of waveVector2.y; for example, y = 5 gives 1 / 2 =
        // 0.5.
        val percentY = (y % waveVector2.y) / waveVector2.y

        // Time phase plus position phase, wrapped into one cycle.
        val percentTime = (time / wavePeriod + percentY) % 1

        // Maps 0..1 onto -1..1 and takes the absolute value, which gives a triangle from 1 down to
        // 0 and back; for example, 0.25 becomes 0.5.
        val mappedTime = abs(Interpolation.linear.apply(-1f, 1f, percentTime))

        // The sine curve smooths the triangle; a mapped value of 0.5 gives half the amplitude, so
        // 6.4 for an amplitude of 12.8.
        return Interpolation.sine.apply(0f, waveAmplitude, mappedTime)
    }

    fun drawField(field: Field) {
        if (!Params.showFields) return

        val hex = Hex(field.col, field.row)
        layout.polygonCorners(hex)
        val centerXY = layout.hexToPixel(hex)

        val polygon = layout.polygon()
        polygon.setPosition(x + centerXY.x, y + centerXY.y)

        // The shadow is drawn only on the sides not in topSides, so sides 0 to 2 get it.
        val fieldColor = getFieldColor(field)
        shapeDrawer.setColor(fieldColor)
        shapeDrawer.filledPolygon(polygon)

        if (Params.fieldShadow) {
            drawGradient(field, getShadow(fieldColor), shadowPercent, topSides)
        }

        shapeDrawer.setColor(Color.WHITE)
    }

    fun drawFieldTexture(field: Field){

    }

    fun getShadow(color: Color): Color {
        // Copies first so the shared colour from getFieldColor is left unchanged; RGB is scaled by
        // 0.6 and alpha is kept, so (1, 0.5, 0) becomes (0.6, 0.3, 0).
        return color.cpy().mul(blackout, blackout, blackout, 1f)
    }

    fun drawCliff(field: Field) {

        val hex = Hex(field.col, field.row)
        val centerXY = layout.hexToPixel(hex)

        val polygon = layout.polygon()
        // Vertices 4 and 5 are set cliffWidth above vertices 3 and 0, and the whole polygon then
        // moves down by cliffWidth, which leaves a strip one cliff deep.
        polygon.setVertex(4, polygon.vertices[6], polygon.vertices[7] + cliffWidth)
        polygon.setVertex(5, polygon.vertices[0], polygon.vertices[1] + cliffWidth)
        polygon.setPosition(x + centerXY.x, y + centerXY.y - cliffWidth)
        // Hex position from the orientation matrix alone, added to each reference vertex so that
        // neighbouring fields fall in different wave phases.
        val myY = layout.orientation.f2 * hex.q + layout.orientation.f3 * hex.r
        val myX = layout.orientation.f0 * hex.q + layout.orientation.f1 * hex.r
        // Only vertices 0 to 3 get a vertical wave offset, so only that edge moves.
        polygon.moveVertex(0, y = getWave(polygonNormalized.vertices[0] + myX, polygonNormalized.vertices[1] + myY))
        polygon.moveVertex(1, y = getWave(polygonNormalized.vertices[2] + myX, polygonNormalized.vertices[3] + myY))
        polygon.moveVertex(2, y = getWave(polygonNormalized.vertices[4] + myX, polygonNormalized.vertices[5] + myY))
        polygon.moveVertex(3, y = getWave(polygonNormalized.vertices[6] + myX, polygonNormalized.vertices[7] + myY))

        shapeDrawer.setColor(getShadow(field.fractionColor))
        shapeDrawer.filledPolygon(polygon)

        // Fields off the enabled path are filled a second time with translucent black.
        if (PathManager.enabled && field !in PathManager.fields) {
            shapeDrawer.setColor(Color.valueOf("#000000b0"))
            shapeDrawer.filledPolygon(polygon)
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        // Cliffs come first so that the field hexagons cover their upper part.
        fields.iteratorActiveFields().forEach { if (it.isNearWater()) drawCliff(it) }
        fields.iteratorActiveFields().forEach { drawField(it) }
    }

    companion object {
        const val shadowPercent = 0.2f
        val blackout = 0.6f
        val wavePeriod = 5f
        val waveVector2 = Vector2(0f, 2f)
    }
}

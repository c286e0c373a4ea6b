/*
 * Converts between axial hex coordinates and pixel positions using an orientation, a per-axis size
 * and an origin, and builds each hex's six corners as vectors, as a flat vertex list or as a
 * libGDX Polygon. Calling setSize, which init does once, stores the size and then recomputes the
 * cached width, height, angle and side lengths from the corners of the hex at (0,0). hexToPixel
 * applies the orientation's f matrix and pixelToHex applies its b matrix.
 */
package slay.the.hex.hexagon_lib

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Vector2
import kotlin.math.PI

class Layout(val orientation: Orientation, val size: Vector2, val origin: Vector2) {
    var hexWidth: Float = 0f
    var hexHeight: Float = 0f

    var largerAngleDeg: Float = 0f
    var largerSide: Float = 0f
    var smallestSide: Float = 0f
    val zeroHex = Hex(0, 0)

    init {
        setSize(size)
    }

    fun setSize(size: Vector2) {
        setSize(size.x, size.y)
    }

    fun setSize(x: Float, y: Float) {
        // Indexed assignment calls size.set(x, y), writing both components into the vector that
        // every conversion reads.
        size[x] = y
        // Must follow the size write, because the extents are measured from corners scaled by
        // size.
        updateHexSize()

        val rightCornerOffset = hexCornerOffset(0)
        val diagCornerOffset = hexCornerOffset(1)
        val leftCornerOffset = hexCornerOffset(2)

        largerAngleDeg = rightCornerOffset.angleDeg(leftCornerOffset)

        // Both sides are 10 for size (10,10); they differ only when size.x and size.y differ.
        largerSide = leftCornerOffset.cpy().sub(diagCornerOffset).len()
        smallestSide = diagCornerOffset.cpy().sub(rightCornerOffset).len()
    }

    fun updateHexSize() {
        // Hex (0,0) is centred on origin, so each extent minus origin is half the span: pointy
        // with size 10 gives height 20 and width about 17.32.
        hexHeight = 2 * (top() - origin.y)
        hexWidth = 2 * (right() - origin.x)
    }

    fun top(hex: Hex = zeroHex): Float {
        return polygonCorners(hex).maxOf { it.y }
    }

    fun bottom(hex: Hex = zeroHex): Float {
        return polygonCorners(hex).minOf { it.y }
    }

    fun left(hex: Hex = zeroHex): Float {
        return polygonCorners(hex).minOf { it.x }
    }

    fun right(hex: Hex = zeroHex): Float {
        return polygonCorners(hex).maxOf { it.x }
    }

    fun hexToPixel(h: Hex): Vector2 {
        val m = orientation
        // Pointy, size 10, hex (1,0): x = sqrt(3)*10 ≈ 17.32 and y = 0, one hex width right of
        // origin.
        val x = (m.f0 * h.q + m.f1 * h.r) * size.x
        val y = (m.f2 * h.q + m.f3 * h.r) * size.y
        return Vector2(x + origin.x, y + origin.y)
    }

    fun hexToPixel(h: FractionalHex): Vector2 {
        val m = orientation
        val x = (m.f0 * h.q + m.f1 * h.r) * size.x
        val y = (m.f2 * h.q + m.f3 * h.r) * size.y
        return Vector2(x + origin.x, y + origin.y)
    }

    fun pixelToHex(p: Vector2): FractionalHex {
        val m = orientation
        // Undoes the scale and offset; a zero size component yields Infinity or NaN.
        val pt = Vector2((p.x - origin.x) / size.x, (p.y - origin.y) / size.y)
        val q = m.b0 * pt.x + m.b1 * pt.y
        val r = m.b2 * pt.x + m.b3 * pt.y
        // s is derived so that q + r + s = 0; the result is fractional, not a whole hex.
        return FractionalHex(q, r, -q - r)
    }

    fun hexCornerOffset(corner: Int): Vector2 {
        val m = orientation
        // Each corner step turns -60°; pointy's 0.5 puts corner 0 at 30°.
        val angle = 2.0f * PI.toFloat() * (m.start_angle - corner) / 6.0F
        return Vector2(size.x * MathUtils.cos(angle), size.y * MathUtils.sin(angle))
    }

    fun polygonCorners(h: Hex): ArrayList<Vector2> {
        val corners = object : ArrayList<Vector2>() {}
        val center = hexToPixel(h)
        for (i in 0..5) {
            val offset = hexCornerOffset(i)
            corners.add(Vector2(center.x + offset.x, center.y + offset.y))
        }
        return corners
    }

    /**
     * Interleaves x and y, giving 12 floats.
     */
    fun polygonVertices(h: Hex): ArrayList<Float> {
        val corners = object : ArrayList<Float>() {}
        val center = hexToPixel(h)
        for (i in 0..5) {
            val offset = hexCornerOffset(i)
            corners.add(center.x + offset.x)
            corners.add(center.y + offset.y)
        }
        return corners
    }

    /**
     * Corners are relative to (0,0), with no origin or hex offset added.
     */
    fun polygon(): Polygon {
        val corners = object : ArrayList<Float>() {}
        for (i in 0..5) {
            val offset = hexCornerOffset(i)
            corners.add(offset.x)
            corners.add(offset.y)
        }
        return Polygon(corners.toFloatArray())
    }

    companion object {
        /**
         * In both presets the b matrix is the inverse of the f matrix, so pixelToHex undoes
         * hexToPixel up to float error.
         */
        var pointy = Orientation(
            kotlin.math.sqrt(3.0).toFloat(),
            kotlin.math.sqrt(3.0).toFloat() / 2.0f,
            0.0f,
            3.0f / 2.0f,
            kotlin.math.sqrt(3.0).toFloat() / 3.0f,
            -1.0f / 3.0f,
            0.0f,
            2.0f / 3.0f,
            0.5f
        )
        var flat = Orientation(
            3.0f / 2.0f,
            0.0f,
            kotlin.math.sqrt(3.0).toFloat() / 2.0f,
            kotlin.math.sqrt(3.0).toFloat(),
            2.0f / 3.0f,
            0.0f,
            -1.0f / 3.0f,
            kotlin.math.sqrt(3.0).toFloat() / 3.0f,
            0.0f
        )
    }
}

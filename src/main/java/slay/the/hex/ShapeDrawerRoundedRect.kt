/*
 * Adds ShapeDrawer extensions for rounded rectangles. The outline is made of four shortened edges
 * and four quarter arcs, the filled version of five rectangles and four quarter sectors, and one
 * variant rounds only the left side. Each function draws in the given colour and resets the drawer
 * to white at the end.
 */
package slay.the.hex

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils

import space.earlygrey.shapedrawer.ShapeDrawer

fun ShapeDrawer.roundedRect(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    radius: Float,
    color: Color = Color.WHITE,
    lineWidth: Float = .1f
) {
    setColor(color)
    // Each edge is shortened by the radius at both ends so the corner arcs can close the gaps; the
    // order is bottom, right, top, left.
    line(x + radius, y, x + width - radius, y, lineWidth)
    line(x + width, y + radius, x + width, y + height - radius, lineWidth)
    line(x + radius, y + height, x + width - radius, y + height, lineWidth)
    line(x, y + radius, x, y + height - radius, lineWidth)

    // Angles are in radians, and each corner sweeps π/2 from its start angle; this bottom-left arc
    // runs from π to 3π/2.
    arc(
        x + radius, y + radius,
        radius,
        MathUtils.PI, MathUtils.PI / 2f,
        lineWidth
    )

    arc(
        x + width - radius, y + radius,
        radius,
        (MathUtils.PI * 3f / 2f), MathUtils.PI / 2f,
        lineWidth
    )

    arc(
        x + width - radius, y + height - radius,
        radius,
        0f, MathUtils.PI / 2f,
        lineWidth
    )

    arc(
        x + radius, y + height - radius,
        radius,
        MathUtils.PI / 2, MathUtils.PI / 2f,
        lineWidth
    )
    setColor(Color.WHITE)

}

fun ShapeDrawer.roundedFilledRect(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    radius: Float,
    color: Color = Color.WHITE
) {
    setColor(color)
    // Draws a centre block plus four edge strips, each one radius thick. For example, width 100,
    // height 60 and radius 10 give a centre of 80x40, top and bottom strips of 80x10 and side
    // strips of 10x40.
    filledRectangle(x + radius, y + radius, width - radius * 2, height - radius * 2)
    filledRectangle(x + radius, y, width - radius * 2, radius)
    filledRectangle(x + width - radius, y + radius, radius, height - radius * 2)
    filledRectangle(x + radius, y + height - radius, width - radius * 2, radius)
    filledRectangle(x, y + radius, radius, height - radius * 2)

    sector(
        x + radius, y + radius,
        radius,
        MathUtils.PI, MathUtils.PI / 2f
    )

    sector(
        x + width - radius, y + radius,
        radius,
        (MathUtils.PI * 3f / 2f), MathUtils.PI / 2f
    )

    sector(
        x + width - radius, y + height - radius,
        radius,
        0f, MathUtils.PI / 2f
    )

    sector(
        x + radius, y + height - radius,
        radius,
        MathUtils.PI / 2, MathUtils.PI / 2f
    )
    setColor(Color.WHITE)

}

fun ShapeDrawer.roundedLeftFilledRect(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    radius: Float,
    color: Color = Color.WHITE
) {
    setColor(color)
    // The right side stays square because the second rectangle reaches the right edge at full
    // height. For example, width 50, height 30 and radius 10 give a 40x30 block at x+10, and the
    // left strip is 10x10 between the two sectors. Both rectangles are skipped when the width is
    // not greater than the radius.
    if (width>radius)
    filledRectangle(x + radius, y + radius, width - radius * 2, height - radius * 2)
    if (width>radius)
    filledRectangle(x+radius, y, width - radius, height)
    filledRectangle(x, y + radius, radius, height - radius * 2)

    sector(
        x + radius, y + radius,
        radius,
        MathUtils.PI, MathUtils.PI / 2f
    )

    sector(
        x + radius, y + height - radius,
        radius,
        MathUtils.PI / 2, MathUtils.PI / 2f
    )

    setColor(Color.WHITE)

}

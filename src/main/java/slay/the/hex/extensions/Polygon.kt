/*
 * Index-based vertex access for a libGDX Polygon, where vertex n occupies slots 2n and 2n+1 of the
 * flat vertices array; for example, vertex 2 maps to slots 4 and 5.
 */
package slay.the.hex.extensions

import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Vector2

fun Polygon.setVertex(vertexNum: Int, x: Float, y: Float) {
    require(vertexNum in 0..vertices.size / 2 - 1) { "the vertex $vertexNum doesn't exist" }
    vertices[2 * vertexNum] = x
    vertices[2 * vertexNum + 1] = y
    dirty()
}

/**
 * Reads the transformed coordinates, so position, rotation and scale apply, and writes them into
 * pos instead of allocating.
 */
fun Polygon.getVertex(vertexNum: Int, pos: Vector2): Vector2 {
    require(vertexNum in 0..vertices.size / 2 - 1) { "the vertex $vertexNum doesn't exist" }
    return pos.set(
        transformedVertices[2 * vertexNum],
        transformedVertices[2 * vertexNum + 1]
    )
}

fun Polygon.moveVertex(vertexNum: Int, xAmount: Float = 0f, y: Float = 0f) {
    require(vertexNum in 0..vertices.size / 2 - 1) { "the vertex $vertexNum doesn't exist" }
    vertices[2 * vertexNum] += xAmount
    vertices[2 * vertexNum + 1] += y
    dirty()
}

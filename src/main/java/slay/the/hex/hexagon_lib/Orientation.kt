package slay.the.hex.hexagon_lib

/**
 * The forward matrix f0..f3 turns hex coordinates into pixels, the backward matrix b0..b3 turns
 * pixels back into hex coordinates, and start_angle is the first corner's angle in sixths of a
 * turn.
 */
class Orientation(
    val f0: Float,
    val f1: Float,
    val f2: Float,
    val f3: Float,
    val b0: Float,
    val b1: Float,
    val b2: Float,
    val b3: Float,
    val start_angle: Float
)

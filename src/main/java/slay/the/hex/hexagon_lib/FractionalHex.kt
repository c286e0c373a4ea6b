/*
 * Cube coordinates in floats, used for points between hex centers. The constructor accepts a q + r
 * + s that rounds to zero, so a float error below 0.5 passes. hexRound rounds each coordinate and
 * then rebuilds the one with the largest rounding error from the other two, so the result keeps
 * the sum at zero. hexLinedraw interpolates between two hexes and rounds each sample to a Hex.
 */
package slay.the.hex.hexagon_lib

import kotlin.math.roundToInt

class FractionalHex {

    val q: Float
    val r: Float
    val s: Float

    constructor(q: Float, r: Float, s: Float = -q - r) {
        this.q = q
        this.r = r
        this.s = s

        if ((q + r + s).roundToInt() != 0)
            throw IllegalArgumentException("q + r + s must be 0")
    }

    constructor(q: Int, r: Int) : this(q.toFloat(), r.toFloat())

    fun hexRound(): Hex {
        var q = q.roundToInt()
        var r = r.roundToInt()
        var s = s.roundToInt()
        val q_diff = Math.abs(q - this.q)
        val r_diff = Math.abs(r - this.r)
        val s_diff = Math.abs(s - this.s)
        // For (0.4, 0.4, -0.8) the rounded values are (0, 0, -1) with errors 0.4, 0.4 and 0.2; the
        // tie falls to the r branch, which gives r = 1 and the Hex (0, 1, -1).
        if (q_diff > r_diff && q_diff > s_diff) {
            q = -r - s
        } else if (r_diff > s_diff) {
            r = -q - s
        } else {
            s = -q - r
        }
        return Hex(q, r, s)
    }

    fun hexLerp(b: FractionalHex, t: Float): FractionalHex {
        return FractionalHex(q * (1f - t) + b.q * t, r * (1f - t) + b.r * t, s * (1f - t) + b.s * t)
    }

    companion object {
        fun hexLinedraw(a: Hex, b: Hex): ArrayList<Hex> {
            val N = a.distance(b)
            // Nudging both endpoints by a tiny amount while keeping the sum at zero makes samples
            // that land exactly on an edge between hexes round to the same side every time.
            val a_nudge = FractionalHex(a.q + 1e-6f, a.r + 1e-6f, a.s - 2e-6f)
            val b_nudge = FractionalHex(b.q + 1e-6f, b.r + 1e-6f, b.s - 2e-6f)
            val results = arrayListOf<Hex>()
            // Using max(N, 1) avoids dividing by zero when a equals b; the loop then runs once and
            // returns just that hex.
            val step = 1.0f / Math.max(N, 1)
            for (i in 0..N) {
                results.add(a_nudge.hexLerp(b_nudge, step * i).hexRound())
            }
            return results
        }
    }
}

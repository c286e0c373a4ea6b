/*
 * An immutable cube coordinate on a hex grid; init rejects any q, r, s that do not sum to zero.
 * Arithmetic and rotations return new Hex values. Neighbors come from adding an entry of the
 * six-entry direction or diagonal tables. Length is half the sum of the absolute coordinates, and
 * distance is the length of the difference.
 */
package slay.the.hex.hexagon_lib

// q + r + s must be 0
class Hex(val q: Int, val r: Int, val s: Int = -q - r) {

    init {
        if (q + r + s != 0)
            throw IllegalArgumentException("q + r + s must be 0")

    }

    fun add(b: Hex): Hex {
        return Hex(q + b.q, r + b.r, s + b.s)
    }

    fun subtract(b: Hex): Hex {
        return Hex(q - b.q, r - b.r, s - b.s)
    }

    fun scale(k: Int): Hex {
        return Hex(q * k, r * k, s * k)
    }

    /**
     * Rotates one step about the origin: (1, 0, -1) becomes (1, -1, 0), which is directions[1],
     * while rotateRight turns it into (0, 1, -1), which is directions[5].
     */
    fun rotateLeft(): Hex {
        return Hex(-s, -q, -r)
    }

    fun rotateRight(): Hex {
        return Hex(-r, -s, -q)
    }

    /**
     * The direction must be 0 to 5, or the ArrayList lookup throws.
     */
    fun neighbor(direction: Int): Hex {
        return this.add(Companion.direction(direction))
    }

    fun diagonalNeighbor(direction: Int): Hex {
        return this.add(diagonals[direction])
    }

    fun length(): Int {
        // The sum of absolute values is always even because q + r + s = 0; for (2, -1, -1) it is 4
        // / 2 = 2.
        return (Math.abs(q) + Math.abs(r) + Math.abs(s)) / 2
    }

    fun distance(b: Hex): Int {
        return subtract(b).length()
    }

    override fun toString(): String {
        return "[Hex]: $q, $r, $s"
    }

    companion object {
        var directions = arrayListOf(
                Hex(1, 0, -1), Hex(1, -1, 0), Hex(0, -1, 1),
                Hex(-1, 0, 1), Hex(-1, 1, 0), Hex(0, 1, -1))

        fun direction(direction: Int): Hex {
            return directions[direction]
        }

        /**
         * Each diagonal is the sum of two adjacent directions, for example (1, 0, -1) + (1, -1, 0)
         * = (2, -1, -1).
         */
        var diagonals = arrayListOf(
                Hex(2, -1, -1), Hex(1, -2, 1), Hex(-1, -1, 2),
                Hex(-2, 1, 1), Hex(-1, 2, -1), Hex(1, 1, -2))

    }
}

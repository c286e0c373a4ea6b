/*
 * Holds the map size in pixels and derives how many hex columns and rows fit into it.
 */
package slay.the.hex.map_generator_slay

data class Bounds(var width: Float = 0f, var height: Float = 0f, var columns: Int = 0, var rows: Int = 0) {

    fun updateIndexLimits(hexWidth: Float, hexHeight: Float, topFlat:Boolean = true) {
        var hW = hexWidth
        var hH = hexHeight

        when (topFlat) {
            // Only the axis along which hexes interlock is reduced to two thirds of the hex size.
            true -> hW = hW * 2 / 3
            false -> hH = hH * 2 / 3
        }

        // Both counts are truncated and then halved. For example, a height of 600 with hH 40 gives
        // 15, then 7.
        columns = (height / hH).toInt() / 2
        rows = (width / hW).toInt() / 2
    }
}

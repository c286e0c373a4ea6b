/*
 * Mutable per-game counters and a finish flag.
 */
package slay.the.hex.data_classes

data class Stats(
    var timeElapsed: Float = 0f,
    var revertCount: Int = 0,
    var turn: Int = 0,
    var step: Int = 0,
    var finish: Boolean = false,
) {
    /**
     * Resets all five properties to their constructor defaults in place.
     */
    fun clean() {
        timeElapsed = 0f
        revertCount = 0
        turn = 0
        step = 0
        finish = false
    }
}

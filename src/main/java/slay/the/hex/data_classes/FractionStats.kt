/*
 * Holds a mutable count of fields for one fraction.
 */
package slay.the.hex.data_classes

data class FractionStats(
    var fields: Int = 0,
)

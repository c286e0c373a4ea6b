/*
 * Snapshot pairing a field grid with its list of provinces.
 */
package slay.the.hex.data_classes

import slay.the.hex.Fields
import slay.the.hex.Province

data class Save(
    var fields: Fields = Fields(1, 1),
    var provinces: List<Province> = emptyList(),
)

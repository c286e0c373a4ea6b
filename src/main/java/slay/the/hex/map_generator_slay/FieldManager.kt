/*
 * Holds the grid of Field objects and exposes itself as the shared instance. It derives hex sizes
 * from the screen width and finds neighbours by direction, returning nullHex when a neighbour
 * falls off the grid. Trees and other solid objects put a FieldUnit into a field and record that
 * field in solidObjects. cleanOutHex undoes both.
 */
package slay.the.hex.map_generator_slay

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import slay.the.hex.Field
import slay.the.hex.FieldUnit
import slay.the.hex.data_classes.UnitType
import kotlin.math.sqrt

/**
 * FieldManager class containing all the necessary data about the HEX field...
 */
class FieldManager(var field: Array<Array<Field>>) {

    // FIELD DISPLAY VALUES:
    var fieldPos = Vector2()

    /**
     * Init blocks run in declaration order, so instance is set before the later properties and the
     * second init.
     */
    init {
        instance = this
    }

    var compensatoryOffset = 0f
    /**
     * For a screen width of 1000, hexSize is 50 and hexStep1 is about 86.6. hexStep2 is the length
     * of (75, 43.3), also about 86.6.
     */
    var hexSize = Gdx.graphics.width * 0.05f
    var hexStep1: Float = (sqrt(3.0) * hexSize).toFloat()
    var hexStep2 = (Vector2(1.5f * hexSize, 0.5f * hexStep1).len())

    // FIELD DATA VALUES:
    var fWidth: Int
    var fHeight: Int

    var activeFields = ArrayList<Field>()
    var selectedFields = ArrayList<Field>()
    var animFields = ArrayList<Field>()
    var solidObjects = ArrayList<Field>()

    var nullHex: Field
    var defenseTips = ArrayList<Field>()

    var initialLevelString: String? = null

    private fun updateFieldPos() {
        fieldPos.y = Gdx.graphics.height * -1.1f + compensatoryOffset
    }

    init {
        updateFieldPos()
        fWidth = field.size
        // Throws if field has no columns.
        fHeight = field[0].size
        // An inactive sentinel, so neighbour lookups never return null.
        nullHex = Field(-1, -1).apply { active = false }
    }

    fun clearActiveHexesList() {
        // Removes entries one by one through the iterator until the list is empty.
        val it = activeFields.listIterator()
        while (it.hasNext()) {
            it.next()
            it.remove()
        }
    }

    // 0 -> i+1,j
    // 1 -> i,j+1
    // 2 -> i-1,j+1
    // 3 -> i-1,j
    // 4 -> i,j-1
    // 5 -> i+1,j-1
    fun adjacentHex(i: Int, j: Int, direction: Int): Field {
        return when (direction) {
            0 -> {
                // For i = fWidth-1, direction 0 returns nullHex instead of indexing past the
                // array.
                if (i >= fWidth - 1) nullHex else field[i + 1][j]
            }

            1 -> {
                if (j >= fHeight - 1) nullHex else field[i][j + 1]
            }

            2 -> {
                if (i <= 0 || j >= fHeight - 1) nullHex else field[i - 1][j + 1]
            }

            3 -> {
                if (i <= 0) nullHex else field[i - 1][j]
            }

            4 -> {
                if (j <= 0) nullHex else field[i][j - 1]
            }

            5 -> {
                if (i >= fWidth - 1 || j <= 0) nullHex else field[i + 1][j - 1]
            }

            else -> nullHex
        }
    }

    fun spawnTree(hex: Field) {
        if (!hex.active) return
        addSolidObject(hex, if (hex.isNearWater()) UnitType.PALM else UnitType.PINE)
    }

    fun addSolidObject(hex: Field?, type: UnitType) {
        if (hex == null || !hex.active) return
        //  if not same as was:
        hex.unitInside?.run {
            // The same type already present returns early and keeps the existing unit.
            if (unitType == type) return
        }

        if (solidObjects.contains(hex)) cleanOutHex(hex)// hex was occupied by other solidObject such as pine

        hex.unitInside = FieldUnit(type)
        solidObjects.listIterator().add(hex)
    }

    fun cleanOutHex(hex: Field) {
        hex.unitInside = null
        val it = solidObjects.listIterator()
        while (it.hasNext()) {
            // Matches by identity and removes only the first occurrence.
            if (it.next() === hex) {
                it.remove()
                break
            }
        }
    }

    fun adjacentHex(hex: Field?, direction: Int): Field {
        // Passes row as i and col as j. A null hex throws.
        return adjacentHex(hex!!.row, hex.col, direction)
    }


    companion object {

        var instance: FieldManager? = null
    }

}

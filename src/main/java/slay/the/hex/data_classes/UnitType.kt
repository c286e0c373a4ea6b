/*
 * Catalogue of map pieces, each with a strength, a salary, flags and an asset name; texture lookup
 * joins that name with the current skin, and helper checks sort the constants into trees, graves,
 * buildings, towns and towers.
 */
package slay.the.hex.data_classes

import com.badlogic.gdx.graphics.g2d.TextureRegion
import slay.the.hex.Assets

enum class UnitType(
    val strength: Int,
    val warrior: Boolean,
    val assetName: String,
    val draggable: Boolean,
    val salary: Int,
    val allowWarrior: Boolean
) {
    PINE(0, false, "pine", false, 0, true),
    PALM(0, false, "palm", false, 0, true),
    TOWN(1, false, "house", false, 0, false),
    TOWER(2, false, "tower", true, 0, false),
    GRAVE(0, false, "grave", false, 0, true),
    FARM(0, false, "farm1", false, 0, false),
    STRONG_TOWER(3, false, "strong_tower", false, 0, false),

    /**
     * Warrior ranks: strength rises from 1 to 4 while salary grows 2, 6, 18, 36.
     */
    MAN(1, true, "man0", true, 2, true),
    MAN2(2, true, "man1", true, 6, true),
    MAN3(3, true, "man2", true, 18, true),
    MAN4(4, true, "man3", true, 36, false),

    ;

    fun getTextureRegion(): TextureRegion {
        // The key is the skin, a slash, then the asset name, e.g. "<skin>/tower" for TOWER; the !!
        // throws if the atlas lacks that key.
        return Assets.atlasRegions[Assets.currentSkin + "/" + assetName]!!
    }

    fun isTree(): Boolean {
        return setOf(PALM, PINE).any { it == this }
    }

    fun isGrave(): Boolean {
        return this == GRAVE
    }

    fun isBuild(): Boolean {
        return setOf(TOWN, TOWER, STRONG_TOWER, FARM).any { it == this }
    }

    fun isTown(): Boolean {
        return listOf(TOWN).any { it == this }
    }

    fun isTower(): Boolean {
        return setOf(TOWER, STRONG_TOWER).any { it == this }
    }

    companion object {
        /**
         * Maps strength 1 to 4 back to the warrior of that rank; any other strength throws Error.
         */
        fun getWarrior(strength: Int): UnitType = when (strength) {
            1 -> MAN
            2 -> MAN2
            3 -> MAN3
            4 -> MAN4
            else -> throw Error()
        }
    }

}

/*
 * Holds global game settings and GUI colours and sizes as one shared object. The var fields can be
 * changed at runtime, while the vals stay fixed.
 */
package slay.the.hex

import com.badlogic.gdx.graphics.Color
import slay.the.hex.hexagon_lib.Layout
import slay.the.hex.hexagon_lib.Orientation

object Params {
    val isometricStart: Boolean = false
    var unlockAllLevels = false

    var fieldShadow = true
    var showFields = true

    var enableDragDrop = true

    var layoutOrientation: Orientation = Layout.flat

    var fractionPlayer = 1

    val maxNumFractions = 6

    var moveAnimation = true

    val percentForWin = 0.9f

    val tutorialLevel = -4

    val guiColor = Color.valueOf("#1c95ca")

    /**
     * Each darker shade multiplies RGB by 0.8 and keeps alpha, so guiColorMuchDarker is 0.64 of
     * guiColor per channel.
     */
    val guiColorLittleDarker = Color(guiColor).mul(0.8f, 0.8f, 0.8f, 1f)

    val guiColorMuchDarker = Color(guiColorLittleDarker).mul(0.8f, 0.8f, 0.8f, 1f)

    val defaultTint = Color.valueOf("#1c95ca")

    val tutorialTileColor = Color.valueOf("#008ff9")

    val menuButtonColor = Color.valueOf("#e919f0")


    val congratulationFontColor = Color.valueOf("#636363")

    val congratulationTintColor = Color.valueOf("#1c95ca")

    val topPanelHeight = 250f

    val bottomPanelHeight = 200f
    val bottomPanelBottomMargin = 100f

}

/*
 * A SquareButton whose only change is the Back White icon.
 */
package slay.the.hex.gui

import slay.the.hex.Assets

class RevertButton: SquareButton() {
    override val icon = Assets.atlasRegions["Back White"]
}

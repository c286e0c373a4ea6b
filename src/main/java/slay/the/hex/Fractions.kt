/*
 * Tallies how many grid fields each fraction holds and decides whether the player has won or lost,
 * calling GameScreen.instance to end the level. updateStats should run after the grid changes and
 * after countActive is current, since checkWinner divides by it.
 */
package slay.the.hex

import com.badlogic.gdx.graphics.Color

import slay.the.hex.data_classes.FractionStats

object Fractions {
    val stats = Array(Params.maxNumFractions){FractionStats()}
    val colors = arrayOf(
        Color.valueOf("#5EB25B"),
        Color.valueOf("#B55C77"),
        Color.valueOf("#735CB5"),
        Color.valueOf("#5CB5B0"),
        Color.valueOf("#B5BC64"),
        Color.valueOf("#A74E40"),
        Color.valueOf("#3E8137"),
        Color.valueOf("#666666"),
        Color.valueOf("#80A32F"),
        Color.valueOf("#B55DAD"),
        Color.valueOf("#CD782E"))
    /**
     * Counts every field in the grid, active or not, so each field.fraction must be a valid index
     * into stats.
     */
    fun updateStats(fields: Fields) {
        for(stat in stats) stat.fields = 0
        for(array in fields){
            for(field in array){
                stats[field.fraction].fields++
            }
        }
        checkWinner(fields)
    }
    fun checkWinner(fields: Fields) {
        // A level already won or lost is not finished again by later captures.
        if (GameScreen.instance.stats.finish) return
        // Example: 60 player fields over 100 active fields gives 0.6, which is compared against
        // Params.percentForWin.
        if(stats[Params.fractionPlayer].fields.toFloat() / fields.countActive > Params.percentForWin){
            GameScreen.instance.congratulation()
            return
        }
        val playerProvinces = ProvinceManager.listProvinces(Params.fractionPlayer)
        var max = 0
        for(province in playerProvinces){
            max = maxOf(max, province.fields.size)
        }
        // Defeat when no player province has two or more fields, which includes the case where the
        // player has none.
        if(max < 2) GameScreen.instance.defeat()
    }
    val colorsSlay = arrayOf(
        Color.valueOf("#2bfd37"),
        Color.valueOf("#bbb82a"),
        Color.valueOf("#147419"),
        Color.valueOf("#fffd3a"),
        Color.valueOf("#1fb828"),
        Color.valueOf("#76741b"))
}

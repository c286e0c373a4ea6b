package slay.the.hex.ai

/**
 * Plays a computer fraction's turn: the ready units move first, then each province spends its
 * money and merges its units.
 */
class AiEasy(fraction: Int) : ArtificialIntelligence(fraction) {
    override fun makeMove() {
        moveUnits()
        spendMoneyAndMergeUnits()
    }
}

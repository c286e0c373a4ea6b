/*
 * Plays the first-start tutorial through a `TestGame` by taps and checks that each step advances
 * only on its own action. It then takes the island with a scripted loop until a `TutorialFinished`
 * actor appears on the stage. One test follows the finish button and starts a second `TestGame` on
 * the same data directory, which must open level 1 instead of the tutorial. The other test reads
 * the analytics events the game recorded in `game.events` during the tutorial and on leaving it.
 */
package slay.the.hex

import com.badlogic.gdx.math.Vector2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.tutorial.TutorialFinished
import slay.the.hex.gui.tutorial.TutorialScreen

class TutorialTest {

    /**
     * This casts `screen` to `TutorialScreen`, so it throws once another screen is shown. It is
     * only used while the tutorial runs.
     */
    private val TestGame.step get() = (screen as TutorialScreen).step

    /** A tap on an empty spot, for the steps that go on with any tap. */
    private fun TestGame.tapAnywhere() = tap(Vector2(60f, 700f))

    /** Plays the first start's tutorial to its last step, checking that each step waits for its own action. */
    private fun TestGame.playTutorial() {
        assertTrue(screen is TutorialScreen)
        tap(0, 3)
        assertEquals("only the example province moves step 1 on", 1, step)
        tap(1, 9)
        assertEquals(2, step)
        tap(0, 10)
        assertEquals(3, step)
        tap(1, 7)
        assertEquals(UnitType.MAN, field(1, 7).unitInside?.unitType)
        assertEquals(Params.fractionPlayer, field(1, 7).fraction)
        assertEquals(4, step)
        tapAnywhere()
        assertEquals(5, step)
        // The frames let the profit breakdown's show animation finish before its visibility is
        // checked.
        frames(20)
        assertTrue(screen.provinceInfo.profitDetail.isVisible)
        tapAnywhere()
        frames(20)
        assertEquals("the first tap closes the breakdown, which takes every touch while open", 5, step)
        tapAnywhere()
        assertEquals(6, step)
        // Buying a tower too early leaves the step unchanged.
        tap(screen.bottomPanel.tradePanel.storeTower)
        assertEquals("the tower waits for step 12", 6, step)
        tap(screen.bottomPanel.tradePanel.storeMan)
        assertEquals(7, step)
        tap(1, 8)
        assertEquals(UnitType.MAN, field(1, 8).unitInside?.unitType)
        assertEquals(8, step)
        tap(screen.bottomPanel.buttonEndTurn)
        assertEquals(9, step)
        assertEquals(UnitType.MAN, field(2, 8).unitInside?.unitType)
        tapAnywhere()
        assertEquals(10, step)

        // Each move is two taps: first the warrior, then the target field.
        tap(1, 7)
        tap(0, 7)
        assertEquals("a move that merges nothing is undone", UnitType.MAN, field(1, 7).unitInside?.unitType)
        assertNull(field(0, 7).unitInside)
        assertEquals(10, step)
        tap(1, 7)
        tap(1, 8)
        assertEquals(UnitType.MAN2, field(1, 8).unitInside?.unitType)
        assertEquals(11, step)
        tap(1, 8)
        tap(0, 8)
        assertEquals("a move elsewhere is undone", UnitType.MAN2, field(1, 8).unitInside?.unitType)
        assertEquals(11, step)
        tap(1, 8)
        tap(2, 8)
        assertEquals(UnitType.MAN2, field(2, 8).unitInside?.unitType)
        assertEquals(Params.fractionPlayer, field(2, 8).fraction)
        assertEquals(12, step)

        tap(screen.bottomPanel.tradePanel.storeTower)
        assertEquals(13, step)
        tap(1, 5)
        assertEquals(UnitType.TOWER, field(1, 5).unitInside?.unitType)
        assertEquals(14, step)
        assertEquals(UnitType.TOWN, field(2, 9).unitInside?.unitType)
        // Two taps on empty space move from step 14 to step 16.
        tapAnywhere()
        tapAnywhere()
        assertEquals(16, step)
    }

    /** Takes the island as a player would: warriors attack, money buys men, then the turn ends. */
    private fun TestGame.conquer() {
        // This is a lambda, so every call looks at the current stage actors again.
        val won = { screen.stageUI.actors.any { it is TutorialFinished } }
        // The loop is capped at 30 rounds so a game that never ends stops here. The `single()`
        // call in the test then fails.
        repeat(30) {
            // `toList()` takes a snapshot, because the taps below move units and change fields
            // while the loop runs.
            for (warrior in board.fields.iteratorActiveFields().filter { it.playerOwner && it.unitInside?.isWarrior() == true }.toList()) {
                // This skips warriors that already moved or were merged away this round, and every
                // warrior once the game is won.
                if (won() || warrior.unitInside?.active != true) continue
                tap(warrior.row, warrior.col)
                // Tapping a warrior fills `PathManager.fieldsWithoutBuilds` with its reachable
                // fields, and the first one the player does not own becomes the target.
                val target = PathManager.fieldsWithoutBuilds.firstOrNull { !it.playerOwner }
                // With no enemy field in reach, the warrior's own field is tapped.
                tap(target ?: warrior)
            }
            // This takes the largest player province. `maxBy` throws if the player has no province
            // left.
            val province = ProvinceManager.listProvinces(Params.fractionPlayer).maxBy { it.fields.size }
            // Tapping a free field or the town selects the province before buying. `first` throws
            // if every field holds some other unit.
            tap(province.fields.first { it.unitInside == null || it.unitInside!!.isTown() })
            // Men are bought while the balance covers 20 per man.
            while (!won() && province.balance >= 20) {
                tap(screen.bottomPanel.tradePanel.storeMan)
                // The loop stops buying when the bought man has no empty enemy field within reach.
                val target = PathManager.fieldsWithoutBuilds.firstOrNull { !it.playerOwner && it.unitInside == null } ?: break
                tap(target)
            }
            // Two frames give the finishing actor time to appear before the win is checked.
            frames(2)
            if (won()) return
            tap(screen.bottomPanel.buttonEndTurn)
        }
    }

    private fun TestGame.tap(field: Field) = tap(field.row, field.col)

    @Test
    fun theTutorialTeachesEachMoveAndFinishingItOpensTheFirstLevel() {
        val game = TestGame().start()
        game.playTutorial()
        game.conquer()
        val finished = game.screen.stageUI.actors.filterIsInstance<TutorialFinished>().single()
        game.tap(finished.nextButton)
        assertFalse(game.screen is TutorialScreen)
        assertEquals(1, game.board.level)

        // A second game on the same data directory reads the finished tutorial from there, so it
        // starts on level 1.
        val next = TestGame(game.dataDir).start()
        assertFalse(next.screen is TutorialScreen)
        assertEquals(1, next.board.level)
    }

    @Test
    fun theTutorialReportsItsStepsAndProgress() {
        val game = TestGame().start()
        game.playTutorial()
        // This takes the `step_number` of each "tutorial" event, in the order recorded.
        val steps = game.events.filter { it.first == "tutorial" }.map { it.second["step_number"] }
        // Steps 1 to 15 are each reported once, in order, while `playTutorial` stops at step 16.
        assertEquals((1..15).toList(), steps)
        assertEquals("tutorial", game.events.first().second["game_mode"])

        // The menu path is menu button, then "Levels", then level 1, which leaves the tutorial.
        game.tap(game.screen.stageUI.actors.filterIsInstance<slay.the.hex.gui.MenuButton>().single())
        game.tap(game.screen.menuModal.topModal.children.filterIsInstance<slay.the.hex.menu.BigButton>().single { it.str == "Levels" })
        game.tap(game.screen.menuModal.levelModal.pages.children.filterIsInstance<slay.the.hex.menu.LevelButton>().single { it.str == "1" })
        // Leaving is recorded as the last "level_finish" event, with result "leave" and progress
        // 100.
        val leave = game.events.last { it.first == "level_finish" }.second
        assertEquals("leave", leave["result"])
        assertEquals("tutorial", leave["game_mode"])
        assertEquals(100, leave["progress"])
    }
}

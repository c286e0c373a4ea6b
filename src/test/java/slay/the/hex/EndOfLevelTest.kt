/*
 * Plays levels to their end with TestGame's taps and frames and checks what follows: the win and
 * defeat popups with their Next and Repeat buttons, the surrender modal, the unlocked level, the
 * saved position, and the level_start and level_finish events that the analytics double records.
 * Most tests swap in a scenario map, tap fields by row and column, and play a few frames before
 * they look for a popup. A popup's own font is read by reflection to show that closing the popup
 * freed the font's textures.
 */
package slay.the.hex

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.BitmapFont
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.LevelType
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.congratulation.Congratulation
import slay.the.hex.gui.congratulation.Defeat
import slay.the.hex.gui.congratulation.StatItem

class EndOfLevelTest {

    /**
     * Only the UI stage's top-level actors are searched, so a popup counts while it is added there
     * and drops out once it is removed.
     */
    private inline fun <reified T> popups(game: TestGame) = game.screen.stageUI.actors.filterIsInstance<T>()

    /** The texture handles of a popup's own font, which libGDX sets to 0 when the font is freed. */
    private fun fontTextures(popup: Any) = (popup.javaClass.getDeclaredField("fontTitle").apply { isAccessible = true }
        .get(popup) as BitmapFont).regions.map { it.texture.textureObjectHandle }

    @Test
    fun overNinetyPercentWinsAndNextOpensTheFollowingLevel() {
        val game = level(2)
        game.scenario(
            """
            1:TOWN 1 1 1 1 1:MAN2 2
            1 1 1 . . . 3
            """
        )
        game.board.fields.activateAllUnits()
        // The MAN2 takes fraction 2's field, so the player then holds 10 of the 11 land fields,
        // about 91%, which is over the ninety percent the test is named for.
        game.tap(0, 5)
        game.tap(0, 6)
        game.frames(2)
        val popup = popups<Congratulation>(game).single()
        assertEquals(listOf("0:00", "0", "1"), popup.children.filterIsInstance<StatItem>().map { it.textLayout.text() })
        assertEquals(3, Preferences.unlockLevel)
        assertEquals("win", game.events.last { it.first == "level_finish" }.second["result"])

        // The scenario left the level type on TUTORIAL2, so SMALL is set before Next opens level
        // 3.
        game.screen.levelType = LevelType.SMALL
        game.tap(popup.nextButton)
        assertEquals(3, game.board.level)
        assertTrue(popups<Congratulation>(game).isEmpty())
        // A single handle of 0 shows that the font's texture was freed when Next closed the popup.
        assertEquals(listOf(0), fontTextures(popup))
    }

    @Test
    fun losingTheLastProvinceShowsDefeatOnceAndRepeatReplaysTheLevelFromItsStart() {
        val game = level(2)
        game.scenario(
            """
            1 1
            2:TOWN 2 2 2
            """
        )
        // Forty coins give fraction 2 money to spend on its turn, and after that turn neither
        // player field is left.
        game.field(1, 1).province!!.balance = 40
        game.tap(0, 0)
        assertSame(game.field(0, 0).province, ProvinceManager.selectedProvince)
        game.tap(game.screen.bottomPanel.buttonEndTurn)
        game.frames(2)
        assertEquals("the computer took both fields", 0, Fractions.stats[Params.fractionPlayer].fields)
        assertEquals(null, ProvinceManager.selectedProvince)
        val popup = popups<Defeat>(game).single()
        // Every level_finish event is taken, not only the last one, so a second report of the
        // defeat would fail here.
        assertEquals(listOf("lose"), game.events.filter { it.first == "level_finish" }.map { it.second["result"] })

        game.tap(popup.repeatButton)
        game.frames(2)
        assertEquals(Params.fractionPlayer, game.field(0, 1).fraction)
        assertTrue(popups<Defeat>(game).isEmpty())
        assertEquals(listOf(0), fontTextures(popup))

        // Lost again and saved, the position comes back on the next start, and Repeat leaves it.
        game.tap(game.screen.bottomPanel.buttonEndTurn)
        game.saved()
        // A new TestGame on the same dataDir stands for the next start of the game, reading back
        // the saved position and settings.
        val again = TestGame(game.dataDir).start()
        again.frames(2)
        again.tap(popups<Defeat>(again).single().repeatButton)
        again.frames(2)
        assertTrue(popups<Defeat>(again).isEmpty())
        assertTrue(ProvinceManager.listProvinces(Params.fractionPlayer).any { it.fields.size >= 2 })
    }

    @Test
    fun surrenderAsksBeforeRestartingTheLevel() {
        val game = level(2)
        game.scenario("1:TOWN 1 1:MAN2 2:MAN 2 2:TOWN")
        game.board.fields.activateAllUnits()
        game.tap(0, 2)
        game.tap(0, 3)
        val modal = game.screen.surrenderModal
        game.tap(game.screen.surrenderButton)
        assertSame(game.screen.stageUI, modal.stage)
        game.tap(modal.noButton)
        assertEquals(null, modal.stage)
        game.tap(game.screen.surrenderButton)
        // A mouse move with no button down is not a tap, so the modal has to stay open.
        Gdx.input.inputProcessor.mouseMoved(10, 10)
        assertSame("a mouse passing outside leaves it open", game.screen.stageUI, modal.stage)
        // The balance label lies outside the modal, so tapping it closes the modal without
        // surrendering, and the field just taken stays the player's.
        game.tap(game.on(game.screen.provinceInfo.balance))
        assertEquals("a tap outside closes it", null, modal.stage)
        assertEquals(Params.fractionPlayer, game.field(0, 3).fraction)

        game.tap(game.screen.surrenderButton)
        // Surrender restarts the level: the taken field goes back to fraction 2 with its MAN, the
        // step count is back at 0 and nothing can be undone.
        game.tap(modal.yesButton)
        assertEquals(2, game.field(0, 3).fraction)
        assertEquals(UnitType.MAN, game.field(0, 3).unitInside?.unitType)
        assertEquals(0, game.screen.stats.step)
        assertFalse(SavesManager.revertAllowed)
        assertEquals("leave", game.events.last { it.first == "level_finish" }.second["result"])
    }

    @Test
    fun levelEventsCarryTheLevelsParameters() {
        val game = level(3)
        assertEquals(
            "level_start" to mapOf<String, Any>(
                "level_number" to 3, "level_name" to "03_level", "level_count" to 1, "level_diff" to "easy",
                "level_loop" to 0, "level_random" to 0, "level_type" to "SMALL", "game_mode" to "classic"
            ),
            game.events.single()
        )
        game.tap(game.screen.bottomPanel.buttonEndTurn)
        game.tap(game.screen.surrenderButton)
        game.tap(game.screen.surrenderModal.yesButton)
        val (name, leave) = game.events[1]
        assertEquals("level_finish", name)
        assertEquals(
            mapOf<String, Any>(
                "level_number" to 3, "level_name" to "03_level", "level_count" to 1, "level_diff" to "easy",
                "level_loop" to 0, "level_random" to 0, "level_type" to "SMALL", "game_mode" to "classic",
                "result" to "leave", "time" to 0, "progress" to 0, "continue" to 0
            ),
            leave
        )
        // The event after the surrender carries level_count 2, the level's second try.
        assertEquals(2, game.events[2].second["level_count"])
    }
}

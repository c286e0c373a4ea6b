/*
 * Drives the menu by taps, drags and list rows: the top modal, the paged level picker, the
 * tutorial entry, and the settings for unlocking all levels, unit packs and language. Widgets are
 * found by type inside the menu's modals, nested ones by a recursive search. BigButtons and
 * LevelButtons are found by their text, so the tests read English labels. Params.unlockAllLevels
 * and Assets.LOCALE are global, so they are reset after every test.
 */
package slay.the.hex

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.LevelType
import slay.the.hex.gui.LevelNumber
import slay.the.hex.gui.MenuButton
import slay.the.hex.gui.SettingsButton
import slay.the.hex.gui.tutorial.TutorialScreen
import slay.the.hex.menu.BigButton
import slay.the.hex.menu.LevelButton
import com.badlogic.gdx.scenes.scene2d.ui.List as ListWidget

class MenuTest {

    /**
     * This runs after each test, so a test that unlocks everything or switches to Russian leaves
     * later tests on their defaults.
     */
    @After
    fun defaults() {
        Params.unlockAllLevels = false
        Assets.LOCALE = Locale.ENGLISH
    }

    /**
     * The menu button is the single MenuButton among the stage's top-level actors.
     */
    private fun TestGame.openMenu() = tap(screen.stageUI.actors.filterIsInstance<MenuButton>().single())

    private fun TestGame.openSettings() = tap(screen.menuModal.topModal.children.filterIsInstance<SettingsButton>().single())

    private fun TestGame.bigButton(text: String) = screen.menuModal.topModal.children.filterIsInstance<BigButton>().single { it.str == text }

    /** A game on level 1 with the level pages open. */
    private fun levelPages(unlockLevel: Int) =
        TestGame().settings("autoTutorial" to false, "lastLevel" to 1, "unlockLevel" to unlockLevel).start().apply {
            openMenu()
            tap(bigButton("Levels"))
        }

    /**
     * Only buttons on pages that are already built are found.
     */
    private fun TestGame.levelButton(level: Int) =
        screen.menuModal.levelModal.pages.children.filterIsInstance<LevelButton>().single { it.str == level.toString() }

    /**
     * The search goes depth first over the subtree: an actor of the type is kept and not searched
     * inside, and any other group is descended into.
     */
    private fun <T> Group.all(type: Class<T>): kotlin.collections.List<T> =
        children.flatMap { if (type.isInstance(it)) listOf(type.cast(it)) else if (it is Group) it.all(type) else emptyList() }

    /** Taps a list widget's row. */
    private fun TestGame.tapRow(list: ListWidget<*>, row: Int) =
        tap(list.localToScreenCoordinates(Vector2(list.width / 2, list.height - (row + 0.5f) * list.itemHeight)))

    @Test
    fun theTopShowsTheLevelAndItsButtonsAndClosesAgain() {
        val game = level(6)
        game.openMenu()
        val menu = game.screen.menuModal
        assertSame(game.screen.stageUI, menu.stage)
        assertEquals(6, menu.topModal.children.filterIsInstance<LevelNumber>().single().number)
        assertEquals(listOf("Levels", "Tutorials"), menu.topModal.children.filterIsInstance<BigButton>().map { it.str })
        // The MenuButton inside the top modal closes the whole menu.
        game.tap(menu.topModal.children.filterIsInstance<MenuButton>().single())
        assertNull(menu.stage)
    }

    @Test
    fun levelPagesOpenUnlockedLevelsAndTurnWithArrowsAndSwipes() {
        val game = levelPages(unlockLevel = 3)
        val levels = game.screen.menuModal.levelModal
        val pages = levels.pages
        // The count grows by 20, one page of buttons: 40 at first, then 60 once the second page
        // has been reached and the third page built.
        assertEquals(40, pages.children.filterIsInstance<LevelButton>().size)
        assertFalse(game.levelButton(3).locked)
        assertTrue(game.levelButton(4).locked)
        // Level 4 is locked, so tapping it leaves the picker open.
        game.tap(game.levelButton(4))
        assertSame(levels, pages.parent)

        game.tap(levels.rightButton)
        // Forty frames let the page slide finish, and page 2 sits one 1080-pixel screen width to
        // the left.
        game.frames(40)
        assertEquals(2, pages.currentPage)
        assertEquals(-1080f, pages.x, 0.01f)
        game.tap(levels.leftButton)
        game.frames(40)
        assertEquals(1, pages.currentPage)
        // A leftward drag of 400 pixels turns forward a page, and a rightward drag turns back.
        game.drag(Vector2(900f, 900f), Vector2(500f, 900f))
        game.frames(40)
        assertEquals(2, pages.currentPage)
        assertEquals("a page built before is not built again", 60, pages.children.filterIsInstance<LevelButton>().size)
        game.drag(Vector2(300f, 900f), Vector2(800f, 900f))
        game.frames(40)
        assertEquals(1, pages.currentPage)
        game.tap(levels.rightButton)
        game.frames(40)
        assertEquals(60, pages.children.filterIsInstance<LevelButton>().size)

        // The picker's MenuButton returns to the top modal rather than closing the menu.
        game.tap(levels.children.filterIsInstance<MenuButton>().single())
        assertSame(game.screen.menuModal, game.screen.menuModal.topModal.parent)
        assertNull(levels.parent)
        game.tap(game.bigButton("Levels"))
        // Tapping an unlocked level closes the menu and opens that level.
        game.tap(game.levelButton(2))
        assertNull(game.screen.menuModal.stage)
        assertEquals(2, game.board.level)
    }

    @Test
    fun pagesOpenOnTheHighestUnlockedLevelAndStopAtTheFirst() {
        val game = levelPages(unlockLevel = 25)
        val levels = game.screen.menuModal.levelModal
        // With 20 levels a page, level 25 lies on page 2, which is where the picker opens.
        assertEquals(2, levels.pages.currentPage)
        assertEquals(-1080f, levels.pages.x, 0.01f)
        assertFalse(game.levelButton(25).locked)
        assertTrue(game.levelButton(26).locked)
        assertTrue(levels.leftButton.isVisible)
        game.tap(levels.leftButton)
        game.frames(40)
        assertFalse(levels.leftButton.isVisible)
        // On page 1 the left arrow is hidden, and a back swipe leaves the page where it is.
        game.drag(Vector2(300f, 900f), Vector2(800f, 900f))
        game.frames(40)
        assertEquals(1, levels.pages.currentPage)
        assertEquals(0f, levels.pages.x, 0.01f)
    }

    @Test
    fun tutorialsOpenTheTutorialScreen() {
        val game = level(5)
        game.openMenu()
        game.tap(game.bigButton("Tutorials"))
        assertTrue(game.screen is TutorialScreen)
        assertEquals(Params.tutorialLevel, game.board.level)
        assertEquals(LevelType.TUTORIAL1, game.board.levelType)
    }

    @Test
    fun switchingTheUnitPackMidLevelKeepsThePositionAndItsUndo() {
        val game = level(2)
        val start = game.position()
        game.tap(game.screen.bottomPanel.buttonEndTurn)
        val played = game.position()
        // The end of turn is saved first, so the undo checked below has a step to go back to.
        game.saved()

        game.openMenu()
        game.openSettings()
        // Row 0 of the first list is pack1, and both the position and the undo step survive the
        // switch.
        game.tapRow(game.screen.menuModal.settingsModal.all(ListWidget::class.java)[0], 0)
        assertEquals("pack1", Assets.currentSkin)
        assertEquals(played, game.position())
        assertFalse(game.screen.bottomPanel.buttonRevert.disabled)
        game.tap(game.screen.bottomPanel.buttonRevert)
        assertEquals(start, game.position())
    }

    @Test
    fun settingsUnlockAllLevelsSwitchUnitPacksAndLanguage() {
        val game = level()
        game.openMenu()
        game.openSettings()
        val settings = game.screen.menuModal.settingsModal
        assertSame(game.screen.menuModal, settings.parent)

        // The settings hold a single CheckBox, the one that unlocks all levels.
        game.tap(settings.all(CheckBox::class.java).single())
        assertTrue(Params.unlockAllLevels)
        // The first list holds the unit packs and the second holds the languages.
        val (skins, languages) = settings.all(ListWidget::class.java)
        game.tapRow(skins, 2)
        assertEquals("pack3", Assets.currentSkin)
        val town = game.board.fields.iteratorActiveFields().first { it.unitInside?.isTown() == true }.unitInside!!
        // A Sprite is its own TextureRegion, so it is compared with pack3's house by texture and
        // region position, not by identity.
        val drawn = town.actor!!.sprite
        val pack3 = Assets.atlasRegions.getValue("pack3/house")
        assertEquals(listOf(pack3.texture, pack3.regionX, pack3.regionY), listOf(drawn.texture, drawn.regionX, drawn.regionY))
        assertSame(Assets.atlasRegions["pack3/man0"], game.screen.bottomPanel.tradePanel.storeMan.textureRegion)

        game.openMenu()
        game.openSettings()
        // Row 1 switches to Russian, rebuilds the texts and shows the menu again, and row 0
        // further down switches back.
        game.tapRow(game.screen.menuModal.settingsModal.all(ListWidget::class.java)[1], 1)
        assertEquals("ru", Assets.LOCALE.language)
        assertEquals("Уровни", Nls.titleLevels())
        assertSame("the menu is shown again", game.screen.stageUI, game.screen.menuModal.stage)
        game.openSettings()
        game.tapRow(game.screen.menuModal.settingsModal.all(ListWidget::class.java)[1], 0)
        assertEquals("Levels", Nls.titleLevels())

        game.openSettings()
        // The settings' MenuButton returns to the top modal, and with every level unlocked no
        // LevelButton is locked.
        game.tap(game.screen.menuModal.settingsModal.children.filterIsInstance<MenuButton>().single())
        game.tap(game.bigButton("Levels"))
        assertTrue(game.screen.menuModal.levelModal.pages.children.filterIsInstance<LevelButton>().none { it.locked })
    }
}

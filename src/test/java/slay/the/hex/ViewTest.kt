/*
 * Checks the settings panel and touch handling of the board view. The isometric button squeezes
 * the layout height to 0.75 of its width and back again. The ORIENT button switches to pointy
 * hexes by building a new board. A drag moves the camera, and spreading two pointers zooms the hex
 * size.
 */
package slay.the.hex

import com.badlogic.gdx.math.Vector2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.gui.IsometricButton
import slay.the.hex.gui.LabelButton
import slay.the.hex.hexagon_lib.Layout

class ViewTest {

    @After
    fun flatAgain() {
        Params.layoutOrientation = Layout.flat
    }

    @Test
    fun theSettingsPanelTiltsTheHexesAndSwitchesTheirOrientation() {
        val game = level()
        game.tap(game.screen.settingsButton)
        game.frames(20)
        val panel = game.screen.settingsPanel
        assertTrue(panel.isVisible)
        val isometric = panel.children.filterIsInstance<IsometricButton>().single()
        game.tap(isometric)
        // 70 frames let the tilt animation finish before the sizes are compared.
        game.frames(70)
        assertEquals(0.75f * game.board.layout.size.x, game.board.layout.size.y, 0.01f)
        game.tap(isometric)
        game.frames(70)
        assertEquals(game.board.layout.size.x, game.board.layout.size.y, 0.01f)

        val board = game.board
        game.tap(panel.children.filterIsInstance<LabelButton>().single { it.str == "ORIENT" })
        assertSame(Layout.pointy, game.board.layout.orientation)
        // Switching the orientation replaces the board, so a reference taken earlier is left
        // behind.
        assertNotSame(board, game.board)
    }

    @Test
    fun panAndPinchMoveAndZoomTheBoard() {
        val game = level()
        val camera = game.screen.orthographicCamera.position
        val before = camera.cpy()
        // Dragging left and down on screen is expected to move the camera to the right.
        game.drag(Vector2(540f, 1000f), Vector2(340f, 1200f))
        assertNotEquals(before, camera)
        assertTrue(camera.x > before.x)

        val size = game.board.layout.size.x
        game.touchDown(Vector2(440f, 960f), 0)
        game.touchDown(Vector2(640f, 960f), 1)
        // Pointer 1 moves from 640 to 840 while pointer 0 stays at 440. The spread goes from 200
        // to 400, so the hex size doubles.
        for (x in 660..840 step 20) game.touchDragged(Vector2(x.toFloat(), 960f), 1)
        game.touchUp(Vector2(840f, 960f), 1)
        game.touchUp(Vector2(440f, 960f), 0)
        assertEquals(size * 2, game.board.layout.size.x, 1f)
    }
}

/*
 * Starts the game from stored settings and checks which level opens. It also checks that a level's
 * board comes from its number alone: the same number gives the same position in a new game and
 * under the pointy orientation, and another number gives a different one. The last test runs
 * MapGeneratorSlay by hand over seeds 1 to 6 for each measured level type. It checks the island,
 * fractions, towns and trees, and that the average land grows from SMALL to HUGE.
 */
package slay.the.hex

import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import slay.the.hex.data_classes.LevelType
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.tutorial.TutorialScreen
import slay.the.hex.hexagon_lib.Layout
import slay.the.hex.map_generator_slay.MapGeneratorSlay

class LevelTest {

    @Test
    fun startOpensTheGameOnTheLastLevelPlayed() {
        val game = TestGame().settings("autoTutorial" to false, "lastLevel" to 7, "unlockLevel" to 9).start()
        assertTrue(game.screen !is TutorialScreen)
        assertEquals(7, game.board.level)
        assertTrue(game.board.fields.countActive > 0)
    }

    @Test
    fun withNoLastLevelTheHighestUnlockedOneOpens() {
        // With lastLevel 0 the highest unlocked level opens and is stored as the last one.
        val game = TestGame().settings("autoTutorial" to false, "lastLevel" to 0, "unlockLevel" to 3).start()
        assertEquals(3, game.board.level)
        assertEquals(3, Preferences.lastLevel)
    }

    @Test
    fun aLevelsBoardComesFromItsNumber() {
        val game = TestGame().settings("autoTutorial" to false, "lastLevel" to 4).start()
        val first = game.position()
        assertTrue(ProvinceManager.provinces.any { it.fraction == Params.fractionPlayer && it.fields.size >= 2 })
        // Every province of two fields or more starts with 10 coins and exactly one town.
        for (province in ProvinceManager.provinces.filter { it.fields.size >= 2 }) {
            assertEquals(10, province.balance)
            assertEquals(1, province.fields.count { it.unitInside?.unitType == UnitType.TOWN })
        }
        assertSame(game.screen.stageUI, game.screen.provinceInfo.stage)
        assertSame(game.screen.stageUI, game.screen.bottomPanel.stage)

        val again = TestGame().settings("autoTutorial" to false, "lastLevel" to 4).start()
        assertEquals(first, again.position())
        // Params.layoutOrientation is global, so finally puts the flat layout back for later tests
        // even if the assertion fails.
        Params.layoutOrientation = Layout.pointy
        try {
            val pointy = TestGame().settings("autoTutorial" to false, "lastLevel" to 4).start()
            assertEquals("the view's orientation leaves the map", first, pointy.position())
        } finally {
            Params.layoutOrientation = Layout.flat
        }
        val next = TestGame().settings("autoTutorial" to false, "lastLevel" to 5).start()
        assertNotEquals(first, next.position())
    }

    @Test
    fun theGeneratorMakesOneIslandSharedByTheFractionsWithTownsAndTrees() {
        // The started game puts Gdx and the game's globals in place before the generator is built
        // by hand.
        TestGame().settings("autoTutorial" to false).start()
        var trees = 0
        val sizes = LevelType.values().filter { it.name == it.value }.associateWith { type ->
            (1..6).map { seed ->
                val generator = MapGeneratorSlay(85, 55, type).apply { random = Random(seed); generateMap() }
                val land = generator.field.flatten().filter { it.active }
                assertTrue(land.all { it.fraction in 0 until Params.maxNumFractions })
                trees += land.count { it.unitInside?.isTree() == true }

                // Fields takes rows first: 55 rows by 85 columns, which is the generator's sizeY
                // by sizeX.
                val fields = Fields(55, 85).set(generator.field)
                val island = mutableSetOf(fields[land[0].row][land[0].col])
                var reached = island.toList()
                // The search goes breadth-first from the first land field. island.add returns
                // false for a field seen before, so each field is reached once, and reaching every
                // land field proves there is one island.
                while (reached.isNotEmpty()) {
                    reached = reached.flatMap { fields.adjacentFields(it) }.filter { it.active && island.add(it) }
                }
                assertEquals("one island", land.size, island.size)
                for (field in fields.iteratorActiveFields().filter { it.province == null }) {
                    // Each province found is marked on its fields, so the filter skips those
                    // fields and every province is counted once.
                    val province = Province().apply { fields.detectProvince(field).forEach { this.fields += it } }
                    province.fields.forEach { it.province = province }
                    val towns = province.fields.count { it.unitInside?.unitType == UnitType.TOWN }
                    assertEquals(if (province.fields.size >= 2) 1 else 0, towns)
                }
                assertTrue(fields.iteratorActiveFields().any { it.playerOwner && it.numberOfFriendlyHexesNearby() > 0 })
                land.size
            }.average()
        }
        assertTrue(trees > 0)
        assertTrue(sizes.toString(), sizes.getValue(LevelType.SMALL) < sizes.getValue(LevelType.MEDIUM))
        assertTrue(sizes.toString(), sizes.getValue(LevelType.MEDIUM) < sizes.getValue(LevelType.BIG))
        assertTrue(sizes.toString(), sizes.getValue(LevelType.BIG) < sizes.getValue(LevelType.HUGE))
    }
}

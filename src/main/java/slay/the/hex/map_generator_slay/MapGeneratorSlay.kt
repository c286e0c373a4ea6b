package slay.the.hex.map_generator_slay

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import kotlin.random.Random
import slay.the.hex.Field
import slay.the.hex.GameBoard
import slay.the.hex.Params
import slay.the.hex.data_classes.LevelType
import slay.the.hex.data_classes.UnitType
import slay.the.hex.hexagon_lib.Hex
import slay.the.hex.hexagon_lib.Layout

/**
 * Builds a level on a sizeY by sizeX grid of fields: one connected island of land on water, every
 * land field owned by one of the fractions, a town in each province of two or more fields and
 * trees here and there. The same random gives the same map. Tutorial levels are read from
 * levels/tutorial<value>.txt instead, one line per row from row 0, a token per column: "." for
 * water, a fraction number, or a fraction number and a unit type such as "2:TOWN".
 */
class MapGeneratorSlay(val sizeX: Int, val sizeY: Int, val levelType: LevelType) {
    var random: Random = Random.Default

    val field = Array(sizeY) { row -> Array(sizeX) { col -> Field(row, col) } }

    val fieldManager = FieldManager(field)

    val levelSizeManager = LevelSizeManager().also { it.levelType = levelType }

    private val tutorials = setOf(LevelType.TUTORIAL1, LevelType.TUTORIAL2, LevelType.TUTORIAL3, LevelType.TUTORIAL4)

    private val land = ArrayList<Field>()

    fun generateMap() {
        if (levelType in tutorials) {
            fieldManager.initialLevelString = Gdx.files.internal("levels/tutorial${levelType.value}.txt").readString()
            readLevel(fieldManager.initialLevelString!!)
            return
        }
        createLand()
        spreadFractions()
        addTowns()
        land.filter { it.unitInside == null && random.nextInt(10) == 0 }.forEach { fieldManager.spawnTree(it) }
    }

    private fun readLevel(level: String) {
        level.lines().forEachIndexed { row, line ->
            line.trim().split(Regex("\\s+")).forEachIndexed { col, token ->
                if (token != "." && token.isNotEmpty()) {
                    val hex = field[row][col]
                    hex.active = true
                    hex.fraction = token.substringBefore(':').toInt()
                    if (':' in token) fieldManager.addSolidObject(hex, UnitType.valueOf(token.substringAfter(':')))
                }
            }
        }
    }

    /**
     * Land grows field by field from the grid's centre, each time onto a random water field beside
     * it, until it covers 60% of the ellipse that the level type's bounds give on the board. The
     * ellipse is measured on the grid, in flat hexes of the board's hex size, so the view's
     * orientation does not change the map.
     */
    private fun createLand() {
        levelSizeManager.updateBounds()
        val bounds = levelSizeManager.boardBounds
        val layout = Layout(Layout.flat, Vector2(GameBoard.hexSize, GameBoard.hexSize), Vector2(0f, 0f))
        val centre = field[sizeY / 2][sizeX / 2]
        val centrePixel = layout.hexToPixel(Hex(centre.col, centre.row))
        val inside = { hex: Field ->
            val offset = layout.hexToPixel(Hex(hex.col, hex.row)).sub(centrePixel)
            Vector2(offset.x / (bounds.width / 2), offset.y / (bounds.height / 2)).len2() <= 1f
        }
        val target = (field.sumOf { row -> row.count(inside) } * 0.6f).toInt()
        val shore = ArrayList<Field>()
        var next: Field? = centre
        while (next != null && land.size < target) {
            next.active = true
            land += next
            for (side in 0 until 6) {
                val neighbour = next.getAdjacentHex(side) ?: continue
                if (!neighbour.isNullHex() && !neighbour.active && !neighbour.genFlag && inside(neighbour)) {
                    neighbour.genFlag = true
                    shore += neighbour
                }
            }
            next = if (shore.isEmpty()) null else shore.removeAt(random.nextInt(shore.size))
        }
        (shore + land).forEach { it.genFlag = false }
    }

    /**
     * The fractions take turns over the shuffled land, then some lone fields join a neighbour's
     * fraction so that provinces form. The player always gets a province of two fields or more.
     */
    private fun spreadFractions() {
        land.shuffled(random).forEachIndexed { i, hex -> hex.fraction = i % Params.maxNumFractions }
        for (hex in land) {
            if (hex.numberOfFriendlyHexesNearby() == 0 && random.nextBoolean()) {
                val neighbours = (0 until 6).mapNotNull { hex.getAdjacentHex(it) }.filter { it.active }
                if (neighbours.isNotEmpty()) hex.fraction = neighbours.random(random).fraction
            }
        }
        if (land.none { it.playerOwner && it.numberOfFriendlyHexesNearby() > 0 }) {
            val start = land.filter { it.playerOwner }.ifEmpty { land }.random(random)
            start.fraction = Params.fractionPlayer
            (0 until 6).mapNotNull { start.getAdjacentHex(it) }.filter { it.active }.random(random).fraction =
                Params.fractionPlayer
        }
    }

    private fun addTowns() {
        for (hex in land) {
            if (hex.genFlag) continue
            val province = arrayListOf(hex)
            hex.genFlag = true
            var i = 0
            while (i < province.size) {
                val current = province[i++]
                for (side in 0 until 6) {
                    val neighbour = current.getAdjacentHex(side) ?: continue
                    if (neighbour.active && !neighbour.genFlag && neighbour.sameFraction(current)) {
                        neighbour.genFlag = true
                        province += neighbour
                    }
                }
            }
            if (province.size >= 2) fieldManager.addSolidObject(province.random(random), UnitType.TOWN)
        }
        land.forEach { it.genFlag = false }
    }
}

/*
 * Builds and runs the playable hex map as a scene2d Group, turning touches into field lookups and
 * unit moves. When the board is attached to a stage, setStage generates the map, copies active
 * cells into `fields`, builds provinces, creates unit actors, sizes the layout and adds the layer
 * actors. The inner Listener routes input: a quick tap puts an own warrior into HandInfo, a drag
 * creates a DragItem, and both end in dropItem, which checks the target before moving the unit.
 * Hex size changes should go through setLayoutHexSize so that board bounds, unit actors and the
 * `updateLayout` callback stay in step; ChangeProjection animates such a change.
 */
package slay.the.hex

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Event
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction
import com.badlogic.gdx.utils.Align
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random
import slay.the.hex.actors.UnitActors
import slay.the.hex.data_classes.LevelType
import slay.the.hex.data_classes.UnitType
import slay.the.hex.gui.HandInfo
import slay.the.hex.gui.drag.DragItem
import slay.the.hex.hexagon_lib.Hex
import slay.the.hex.hexagon_lib.Layout
import slay.the.hex.layouts.LayoutAllUnits
import slay.the.hex.layouts.LayoutDebug
import slay.the.hex.layouts.LayoutFields
import slay.the.hex.layouts.LayoutPath
import slay.the.hex.layouts.LayoutPathShadow
import slay.the.hex.layouts.LayoutPathUnits
import slay.the.hex.layouts.LayoutSelect
import slay.the.hex.map_generator_slay.MapGeneratorSlay

class GameBoard(val levelType: LevelType, val level: Int? = null) : Group() {
    companion object {
        val hexSize = 60f
    }

    var dragItem: DragItem? = null
    var dragStartField: Field? = null

    val shapeDrawer = Main.instance.shapeDrawer

    /**
     * A given level seeds the generator, so the same level number produces the same map; without a
     * level the default unseeded source is used.
     */
    val random = if (level != null) Random(level) else Random.Default

    val sizeY = 55
    val sizeX = 85
    val fields = Fields(sizeY, sizeX)

    var updateLayout: () -> Unit = { }

    val screen get() = GameScreen.instance

    /**
     * The origin starts at zero and is recomputed by updateSize whenever the hex size changes.
     */
    val layout = Layout(Params.layoutOrientation, Vector2(hexSize, hexSize), Vector2(0f, 0f))

    fun getUnitWidth(): Float {
        // Units are drawn 1.5 times the hex width, e.g. 60 gives 90.
        return layout.size.x * 1.5f
    }

    init {
        name = "GameBoard"
        clearListeners()
        addListener(Listener())
    }

    /**
     * Setup runs on every attach to a non-null stage; detaching only calls super and returns.
     */
    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage == null) return

        val percentOfScreenForBoard = 0.8f
        // This size is provisional: setLayoutHexSize below calls updateSize, which replaces it
        // with the real map bounds.
        this.setSize(
            stage.width * percentOfScreenForBoard,
            stage.height * percentOfScreenForBoard
        )

        FieldUnit.reset()

        val mapGen = MapGeneratorSlay(sizeX = sizeX, sizeY = sizeY, levelType)
        // The random source must be assigned before generateMap so that a seeded level is
        // reproducible.
        mapGen.random = random
        mapGen.generateMap()

        fields.set(Array(sizeY) { row ->
            Array(sizeX) { col ->
                val mapGenField = mapGen.field[row][col]
                // Every cell gets a Field, but only active generator cells copy their data;
                // inactive cells keep the defaults of a new Field.
                val field = Field(row, col)
                if (mapGenField.active) {
                    field.set(mapGenField)
                }
                field
            }
        })

        ProvinceManager.selectedProvince = null
        // Province ids restart at zero before provinces are rebuilt from the freshly filled
        // fields.
        Province.lastId = 0
        ProvinceManager.generateProvinces(fields)
        fields.calculateActives()
        Fractions.updateStats(fields)
        fields.calculateBounds()

        // заспавнить вьюшки
        Params.moveAnimation = false
        // Unit actors are created while moveAnimation is off so they appear in place, and
        // animation is switched back on afterwards.
        HandInfo.clear()
        reloadUnitActors()
        Params.moveAnimation = true

        if (Params.isometricStart) {
            // An isometric start squashes hex height to three quarters of the width, e.g. 60 by
            // 45.
            setLayoutHexSize(hexSize, 0.75f * hexSize)
        } else {
            setLayoutHexSize(hexSize, hexSize)
        }

        // scene2d draws children in insertion order, so each later layer is painted over the
        // earlier ones.
        addActor(LayoutFields())
        addActor(LayoutSelect())
        addActor(LayoutPath())
        addActor(LayoutPathShadow())
        addActor(LayoutAllUnits())
        addActor(LayoutPathUnits())
        addActor(LayoutDebug())
    }

    /**
     * Resizes hexes, recomputes board bounds and origin, repositions every FieldUnitActor for the
     * new layout, then notifies `updateLayout`.
     */
    fun setLayoutHexSize(width: Float, height: Float) {
        layout.setSize(width, height)
        updateSize()
        val fieldUnitActors = UnitActors.children.filterIsInstance<FieldUnitActor>()
        fieldUnitActors.forEach {
            it.changeLayout(layout)
        }
        updateLayout.invoke()
    }

    fun reloadUnitActors() {
        // Discards all unit actors and creates one for each active field that holds a unit.
        UnitActors.clearChildren()

        for (fieldActive in fields.iteratorActiveFields()) {
            val unitInside = fieldActive.unitInside
            if (unitInside != null) {
                UnitActors.createActor(unitInside)
            }
        }
    }

    /**
     * Fits the board to its active fields by first measuring with a zero origin, then shifting the
     * origin so the lowest corner lands at (0,0). For example, if the corners span x from -52 to
     * 400, the width becomes 452 and origin.x becomes 52. The bounds are seeded from the first
     * field's centre and widened by all corners; with no active fields the size and origin stay at
     * zero.
     */
    fun updateSize() {
        var minX = 0f
        var maxX = 0f
        var minY = 0f
        var maxY = 0f

        layout.origin.setZero()
        fields.iteratorActiveFields().forEachIndexed { i, field ->
            val h = Hex(field.col, field.row)
            if (i == 0) {
                val pixel = layout.hexToPixel(h)
                minX = pixel.x
                maxX = pixel.x
                minY = pixel.y
                maxY = pixel.y
            }
            layout.polygonCorners(h).forEach {
                minX = min(minX, it.x)
                maxX = max(maxX, it.x)
                minY = min(minY, it.y)
                maxY = max(maxY, it.y)
            }
        }
        setSize(maxX - minX, maxY - minY)
        layout.origin.set(-minX, -minY)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
    }

    fun getField(x: Float, y: Float): Field? {
        // Pixel position is rounded to the nearest hex, whose q is the column and r the row, as in
        // updateSize. Positions outside the grid give null, but an inactive in-grid field is still
        // returned.
        val hex = layout.pixelToHex(Vector2(x, y)).hexRound()

        if (hex.r >= sizeY || hex.r < 0) return null
        if (hex.q >= sizeX || hex.q < 0) return null

        return fields[hex.r][hex.q]
    }

    fun dropItem(
        fieldUnitDrop: FieldUnit,
        position: Vector2,
        successFn: () -> Unit = { },
        failedFn: () -> Unit = { },
    ) {
        // The unit is marked active before validation, so this happens whether or not the drop
        // succeeds.
        fieldUnitDrop.active = true

        // Adds the drag offset to the caller's vector in place; touchUp passes touchEnd, so that
        // vector is shifted too.
        position.add(GameScreen.dragOffset)
        val field = getField(position.x, position.y)
        val selectedProvince = ProvinceManager.selectedProvince

        var canDrop = field != null
        // The target must be one of the fields PathManager computed as reachable, which also
        // rejects a null field.
        canDrop = canDrop && PathManager.fieldsWithoutBuilds.contains(field)
        canDrop = canDrop && (fieldUnitDrop.isWarrior() || field?.unitInside == null)

        // don`t drop on MAN4
        // don`t drop warrior on warrior if their summed strength is over 4
        if (field?.unitInside != null) {
            if (field.unitInside!!.unitType == UnitType.MAN4) {
                canDrop = false
            } else if (fieldUnitDrop.isWarrior() && field.unitInside!!.isWarrior()) {
                // Two warriors merge only if their strengths sum to at most 4, e.g. 3 + 2 = 5 is
                // refused.
                if (fieldUnitDrop.unitType.strength + field.unitInside!!.unitType.strength > 4) canDrop = false
            }

            // don`t drop in same field
            if (field.unitInside == fieldUnitDrop) canDrop = false
        }

        // The cost check applies only to the unit held in hand that was taken from the store,
        // against the balance of the hand's province.
        if (canDrop && HandInfo.fieldUnit == fieldUnitDrop) {
            if (HandInfo.fromStore) {
                val costItem = HandInfo.storeItem!!.cost
                if (costItem > HandInfo.province!!.balance) {
                    canDrop = false
                }
            }
        }

        if (canDrop) {
            // A successful drop expects a selected province; the `!!` throws if none is set.
            fieldUnitDrop.putIn(field!!, selectedProvince!!)
            successFn.invoke()
        } else {
            failedFn.invoke()
        }

        // Reachable-field highlighting is cleared after every drop attempt, successful or not.
        PathManager.clear()
    }

    inner class Listener : InputListener() {
        var minDragLen = 0f
            private set
        var touchStartField: Field? = null
        var touchStartTime: Long = 0L
        val touchStart: Vector2 = Vector2()
        val touchEnd: Vector2 = Vector2()

        /**
         * A touch counts as quick when released within 200 ms of touchDown.
         */
        val isQuickTouch: Boolean
            get() {
                return System.currentTimeMillis() - touchStartTime < 200
            }

        override fun keyDown(event: InputEvent?, keycode: Int): Boolean {
            return true
        }

        /**
         * Passes the event to the overridden callbacks but always reports false to the caller.
         */
        override fun handle(e: Event?): Boolean {
            super.handle(e)
            return false
        }

        /**
         * Returning true keeps this listener receiving touchDragged and touchUp for the same
         * touch.
         */
        override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
            touchStart.set(x, y)
            touchEnd.set(x, y)
            touchStartTime = System.currentTimeMillis()

            val startField = getField(x, y)
            touchStartField = startField
            // Touching outside the map or on an inactive field clears the province selection.
            if (startField == null || !startField.active) {
                ProvinceManager.selectedProvince?.selected = false
                ProvinceManager.selectedProvince = null
            } else {
                if (startField.fraction == Params.fractionPlayer) {
                    // select province
                    val province = startField.province!!
                    // Only provinces with at least two fields get marked as selected.
                    if (province.fields.size >= 2) {
                        startField.province?.selected = true
                    }

                    // stop scrolling for put unit
                    val fieldUnit = startField.unitInside
                    if (fieldUnit != null && fieldUnit.active && fieldUnit.isWarrior()) {
                        // Stopping and handling the event keeps other listeners from scrolling
                        // while an own active warrior is pressed.
                        event.stop()
                        event.handle()
                    }
                }
            }
            return true
        }

        /**
         * Release is handled in priority order: a unit in hand is dropped first, then a quick tap
         * picks a unit up, then an ongoing drag is dropped.
         */
        override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
            touchEnd.set(x, y)

            // check dropping from hand
            if (HandInfo.fieldUnit != null) {
                dropItem(
                    HandInfo.fieldUnit!!,
                    touchEnd,
                    successFn = {
                        HandInfo.finishMove()
                        screen.stepPost()
                    },
                    failedFn = {
                        HandInfo.clear()
                    })
                return
            }

            // check quick touch for get from field
            if (isQuickTouch) {
                val field = getField(touchEnd.x, touchEnd.y)
                val fieldUnit = field?.unitInside
                if (fieldUnit != null && fieldUnit.isWarrior() && fieldUnit.active && field.isCurrentFraction()) {
                    HandInfo.addUnit(fieldUnit)
                    // Remembers where the tapped unit came from, and any leftover drag item is
                    // discarded.
                    HandInfo.fromField = touchStartField
                    dragItem?.remove()
                    dragItem = null
                    return
                }
            }

            // check dropping drag item if exist
            if (dragItem != null) {
                // A successful drag empties the origin field; a failed one just ends the drag
                // because the failure callback defaults to doing nothing.
                dropItem(
                    dragItem!!.fieldUnit,
                    touchEnd,
                    successFn = {
                        dragStartField?.unitInside = null
                        screen.stepPost()
                    },
                )
                dragItem?.remove()
                dragItem = null
                dragStartField = null
                HandInfo.toField = null
            }
        }

        /**
         * Starts a drag only for an active, draggable warrior of the current fraction while
         * nothing is held in hand, and highlights the fields it can reach.
         */
        fun startDragItem(startField: Field) {
            if (startField.unitInside == null || !startField.unitInside!!.active || !startField.unitInside!!.isWarrior()
                || !startField.unitInside!!.draggable
            ) return
            val unitType = startField.unitInside!!.unitType
            if (startField.isCurrentFraction() && HandInfo.fieldUnit == null) {
                PathManager.calculateField(unitType)
                PathManager.updateSides(PathManager.fields)

                dragStartField = startField
                dragItem = DragItem(startField.unitInside!!)
                GameScreen.instance.stageBoard.addActor(dragItem)

                // touchEnd is shifted and converted to stage coordinates in place, because the
                // drag item lives on stageBoard, not on this group.
                touchEnd.add(GameScreen.dragOffset)
                localToStageCoordinates(touchEnd)
                dragItem?.setPosition(touchEnd.x, touchEnd.y, Align.bottom)
            }
        }

        /**
         * The drag item is created lazily on the first drag event of a touch that began on a
         * field.
         */
        override fun touchDragged(event: InputEvent, x: Float, y: Float, pointer: Int) {
            // start dragging the unit from the touched field
            if (dragItem == null && touchStartField != null) {
                startDragItem(touchStartField!!)
            }

            // update dragging item pos
            touchEnd.set(x, y).add(GameScreen.dragOffset)
            if (dragItem != null) {
                // The hovered target is looked up in board coordinates before touchEnd is
                // converted for positioning.
                HandInfo.toField = getField(touchEnd.x, touchEnd.y)
                localToStageCoordinates(touchEnd)
                dragItem?.setPosition(touchEnd.x, touchEnd.y, Align.bottom)
            }
        }
    }

    /**
     * Animates hex height over one second: towards isometric it goes from full width down to 0.75
     * of it, the other way back up. At percent 0.5 the ratio is 0.875, e.g. width 60 gives height
     * 52.5.
     */
    inner class ChangeProjection(val isometric: Boolean) : TemporalAction(1f, Interpolation.linear) {
        override fun update(percent: Float) {
            if (isometric) {
                setLayoutHexSize(
                    layout.size.x,
                    layout.size.x * ((1 - percent) * 0.25f + 0.75f)
                )
            } else {
                setLayoutHexSize(
                    layout.size.x,
                    layout.size.x * (percent * 0.25f + 0.75f)
                )
            }
        }
    }
}

/*
 * Holds the field units' actors in one scene2d group; createActor makes an actor at most once per
 * FieldUnit, adds it to the group and places it on the unit's field.
 */
package slay.the.hex.actors

import com.badlogic.gdx.scenes.scene2d.Group

import slay.the.hex.FieldUnit
import slay.the.hex.FieldUnitActor

object UnitActors : Group() {

    fun createActor(fieldUnit: FieldUnit) {
        if (fieldUnit.actor != null) return
        fieldUnit.actor = FieldUnitActor(fieldUnit)
        addActor(fieldUnit.actor)
        fieldUnit.actor!!.moveTo(fieldUnit.field!!, true)
    }

}

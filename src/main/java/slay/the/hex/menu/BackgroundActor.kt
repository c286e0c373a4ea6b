/*
 * Fills its stage with an animated shader effect. The constructor compiles a vertex and fragment
 * shader pair and ends the process if compilation fails. Joining a stage sizes the actor to the
 * stage, creates a texture and records a start time, and leaving a stage disposes that texture.
 * Each draw passes the elapsed seconds and the actor size to the shader as uniforms.
 */
package slay.the.hex.menu

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.TimeUtils

class BackgroundActor : Actor() {
    var img: Texture? = null
    var time = 0L
    var shader: ShaderProgram

    init {
        // Setting a uniform the shader doesn't declare then no longer throws, so iTime or
        // iResolution can be set unconditionally.
        ShaderProgram.pedantic = false
        shader = ShaderProgram(
            Gdx.files.internal("shaders/default.vert"),
            Gdx.files.internal("shaders/shader5.frag")
        )
        if (!shader.isCompiled) {
            System.err.println(shader.log)
            System.exit(0)
        } else {
            println("Successfully")
        }
    }

    override fun setStage(stage: Stage?) {
        super.setStage(stage)
        if (stage != null) {
            show()
        } else {
            dispose()
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        batch.shader = shader
        shader.setUniformf("iTime", (TimeUtils.millis() - time) / 1000f)
        shader.setUniformf("iResolution", Vector2(width, height))
        batch.draw(img, 0f, 0f, width, height)
        // Restores the batch's default shader so actors drawn later are unaffected.
        batch.shader = null
    }

    fun show() {
        setSize(stage.width, stage.height)
        // The texture's contents are never written; it only gives the fragment shader a quad the
        // size of the actor to fill.
        img = Texture(width.toInt(), height.toInt(), Pixmap.Format.RGBA8888)
        time = TimeUtils.millis()
    }

    fun dispose() {
        img?.dispose()
        img = null
    }
}

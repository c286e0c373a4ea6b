/*
 * Loads and holds the game's shared graphic and text assets in one process-wide object: texture
 * atlases, fonts, the UI skin, the localized message bundle and the unit and building regions.
 * load() is the entry point. It calls create() to start KtxAsync, build the registered
 * AssetStorage and load the bundle. It then loads the named atlases, fonts and skin inside a
 * coroutine, indexes every atlas region by name, picks a unit pack and builds the mark and coin
 * sprites. loadUnitsSkin reads only from atlasRegions, so loadAtlases must run before it, and
 * other font sizes are made by scaling copies of the 90px fonts.
 */
package slay.the.hex

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.loaders.SkinLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture.TextureFilter.Linear
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.utils.I18NBundle
import com.badlogic.gdx.utils.ObjectMap
import java.util.Locale
import kotlinx.coroutines.launch
import ktx.assets.DisposableContainer
import ktx.assets.DisposableRegistry
import ktx.assets.async.AssetStorage
import ktx.async.KtxAsync
import ktx.scene2d.Scene2DSkin

object Assets : Disposable, DisposableRegistry by DisposableContainer() {

    const val ATLAS_DIR = "atlas"

    val ATLAS_GUI = "$ATLAS_DIR/gui.atlas"

    val ATLAS_FIELD_ELEMENTS = "$ATLAS_DIR/field_elements.atlas"

    val ATLAS_HEXAGONS = "$ATLAS_DIR/hexagons.atlas"

    val REGULAR_45 = "fonts/robotoRegular45px.fnt"
    val REGULAR_90 = "fonts/robotoRegular90px.fnt"
    val BOLD_45 = "fonts/robotoBold45px.fnt"
    val BOLD_90 = "fonts/robotoBold90px.fnt"
    val SKIN = "skin/uiskin.json"

    /**
     * Used only by loadBundle, so a change takes effect only when loadBundle is called again.
     */
    var LOCALE = Locale.ENGLISH

    val unitSkins = setOf("pack1", "pack2", "pack3")
    /**
     * Name of the pack whose regions currently fill man through town; loadUnitsSkin updates it.
     */
    var currentSkin: String = unitSkins.first()

    lateinit var storage: AssetStorage
    lateinit var atlas_gui: TextureAtlas
    lateinit var atlas_field_elements: TextureAtlas
    lateinit var atlas_hexagons: TextureAtlas

    /**
     * Flat lookup from region key to region across every .atlas file in ATLAS_DIR; a key seen in a
     * later atlas overwrites the earlier entry.
     */
    var atlasRegions = hashMapOf<String, TextureRegion>()

    lateinit var man: TextureRegion
    lateinit var man2: TextureRegion
    lateinit var man3: TextureRegion
    lateinit var man4: TextureRegion
    lateinit var tower: TextureRegion
    lateinit var pine: TextureRegion
    lateinit var palm: TextureRegion
    lateinit var grave: TextureRegion
    lateinit var farm: TextureRegion

    lateinit var strongTower: TextureRegion

    lateinit var town: TextureRegion


    lateinit var fontBold45: BitmapFont
    lateinit var fontBold90: BitmapFont
    lateinit var fontRegular45: BitmapFont
    lateinit var fontRegular90: BitmapFont

    lateinit var coin: Sprite


    lateinit var skin: Skin

    lateinit var mark: Sprite

    fun create() {
        // KtxAsync must be initiated before the AssetStorage is built and before load() launches
        // its coroutine.
        KtxAsync.initiate()
        storage = AssetStorage().alsoRegister()
        loadBundle()
    }

    fun loadBundle() {
        Nls.i18nBundle = I18NBundle.createBundle(Gdx.files.internal("i18n/nls"), LOCALE)
    }

    fun loadAtlases() {
        // list("atlas") keeps only children whose names end in "atlas", so every atlas file in the
        // folder is loaded and indexed.
        Gdx.files.internal(ATLAS_DIR).list("atlas").forEach {
            val textureAtlas =storage.loadSync<TextureAtlas>(it.path())
            // indexed regions are keyed as "name-index"
            textureAtlas.regions.forEach{region ->
                val name = when {
                    // For example, region "man" with index 0 is stored as "man-0", while index -1
                    // marks an unindexed region that keeps its plain name.
                    region.index > -1 -> "${region.name}-${region.index}"
                    else -> region.name
                }
                atlasRegions[name] = region
            }
        }
    }

    fun load() {
        create()
        KtxAsync.launch {
            atlas_gui = storage.loadSync(ATLAS_GUI)
            atlas_field_elements = storage.loadSync(ATLAS_FIELD_ELEMENTS)
            atlas_hexagons = storage.loadSync(ATLAS_HEXAGONS)
            // Linear filtering on the font's page texture smooths the glyphs when the font is
            // drawn scaled.
            fontBold45 = storage.loadSync<BitmapFont>(BOLD_45)
                .also { asset -> asset.region.texture.setFilter(Linear, Linear) }
            fontBold90 = storage.loadSync<BitmapFont>(BOLD_90)
                .also { asset -> asset.region.texture.setFilter(Linear, Linear) }
            fontRegular45 = storage.loadSync<BitmapFont>(REGULAR_45)
                .also { asset -> asset.region.texture.setFilter(Linear, Linear) }
            fontRegular90 = storage.loadSync<BitmapFont>(REGULAR_90)
                .also { asset -> asset.region.texture.setFilter(Linear, Linear) }
            loadSkin()
        }
        loadAtlases()
        // Passing "pack2" also stores it as currentSkin, replacing the default first pack.
        loadUnitsSkin("pack2")
        // The sprite is shrunk to a third of its atlas size, so 90×90 becomes 30×30.
        mark  = atlas_gui.createSprite("exclamation_mark").also { sprite ->
            sprite.setSize(sprite.width / 3.0f, sprite.height / 3.0f)
        }
        // "Coin" must exist in one of the indexed atlases, or !! throws; the sprite is scaled to
        // 75%, so 64×64 becomes 48×48.
        coin = atlasRegions["Coin"]!!.run {
            Sprite(this)
        }
            .also { sprite ->
                sprite.setSize(sprite.width * 0.75f, sprite.height * 0.75f)
            }
    }

    fun loadSkin() {
        // These two fonts are passed as named resources, so the skin JSON can refer to them as
        // "default-font" and "small-font".
        skin = storage.loadSync<Skin>(SKIN, SkinLoader.SkinParameter(ObjectMap<String, Any>().apply {
            put("default-font", fontRegular90)
            put("small-font", fontRegular45)
        }))
        skin.apply {
            // Each style copies the skin's "default" label style and replaces its font and color.
            // Markup is enabled so that color tags in description text are parsed.
            add("titleDescription", Label.LabelStyle(get("default", Label.LabelStyle::class.java)).apply {
                font = getRegularFont(60).apply {
                    data.markupEnabled = true
                }
                fontColor = Color.BLACK
            })
            add("regularDescription", Label.LabelStyle(get("default", Label.LabelStyle::class.java)).apply {
                font = getRegularFont(45).apply {
                    data.markupEnabled = true
                }
                fontColor = Color.BLACK
            })
            add("menuTitle", Label.LabelStyle(get("default", Label.LabelStyle::class.java)).apply {
                // 180 / 90 gives a scale of 2 on the bold 90px font.
                font = getBoldFont(180)
                fontColor = Color.WHITE
            })
        }
        Scene2DSkin.defaultSkin = skin
    }

    /**
     * Each lookup uses "pack/name" keys. A missing region throws at its !!, but currentSkin is
     * already changed by then.
     */
    fun loadUnitsSkin(skin: String = currentSkin){
        currentSkin = skin
        man = atlasRegions["$skin/man0"]!!
        man2 = atlasRegions["$skin/man1"]!!
        man3 = atlasRegions["$skin/man2"]!!
        man4 = atlasRegions["$skin/man3"]!!
        tower = atlasRegions["$skin/tower"]!!
        pine = atlasRegions["$skin/pine"]!!
        palm = atlasRegions["$skin/palm"]!!
        grave = atlasRegions["$skin/grave"]!!
        farm = atlasRegions["$skin/farm1"]!!

        strongTower = atlasRegions["$skin/strong_tower"]!!

        town = atlasRegions["$skin/house"]!!
    }

    /**
     * The Float overload divides by the font's lineHeight, so the result's line height equals the
     * requested height. The Int overload divides by a nominal 90, so 45 gives a scale of 0.5.
     */
    fun getBoldFont(height: Float) = getFont(height / fontBold90.lineHeight, fontBold90)

    fun getBoldFont(size: Int) = getFont(size / 90f, fontBold90)

    fun getRegularFont(height: Float) = getFont(height / fontRegular90.lineHeight, fontRegular90)

    fun getRegularFont(size: Int) = getFont(size / 90f, fontRegular90)

    private fun getFont(scale: Float, fontSrc: BitmapFont): BitmapFont {
        // A fresh font is built from the source's font file on each call, so setting its scale
        // leaves the shared fontBold90 and fontRegular90 unchanged.
        val bitmapFont = BitmapFont(fontSrc.data.fontFile)
        bitmapFont.data.setScale(scale)
        bitmapFont.region.texture.setFilter(Linear, Linear)
        return bitmapFont
    }

}

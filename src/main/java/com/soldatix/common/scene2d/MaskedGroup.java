/*
 * Renders the children into one off-screen buffer and the mask drawable into another. It then
 * draws the children buffer onto the parent batch through a shader that multiplies each pixel's
 * alpha by the mask's alpha, or by one minus it when excluding. setStage creates the buffers and
 * shader on attach and frees them on removal, and size changes rebuild the buffers. Both buffers
 * are sized in screen pixels and share a camera spanning the group's own size, so children and
 * mask draw in local coordinates.
 */
package com.soldatix.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.soldatix.common.FboWrapper;

/**
 * Allows masking (by alpha channel) all its children actors with a {@link Drawable} associated with that parent.
 * Mask will be strenched to boundaries of the parent.
 * Supposed to be used with {@link NinePatchDrawable} or {@link TextureRegionDrawable}.
 */
public class MaskedGroup extends WidgetGroup {
    private static final OrthographicCamera TMP_CAM = new OrthographicCamera();

    private final FboWrapper fboMask = new FboWrapper();
    private final FboWrapper fboChildren = new FboWrapper();
    private Drawable mask;
    private ShaderProgram maskShader;
    private boolean excludingMask = false;
    /**
     * Set once the group has been attached, so removal only disposes what an attach created.
     */
    private boolean hadStage;
    private float ppuX, ppuY;

    public MaskedGroup() {
        super();
        super.setTransform(false);
    }

    public MaskedGroup(Texture maskTexture) {
        this(new TextureRegionDrawable(new TextureRegion(maskTexture)));
    }

    public MaskedGroup(TextureRegion maskTextureRegion) {
        this(new TextureRegionDrawable(maskTextureRegion));
    }

    public MaskedGroup(NinePatch maskNinePatch) {
        this(new NinePatchDrawable(maskNinePatch));
    }

    public MaskedGroup(Drawable mask) {
        this();
        this.mask = mask;
    }

    public boolean isExcluding() {
        return excludingMask;
    }

    public void setExcluding(boolean excluding) {
        this.excludingMask = excluding;
    }

    public Drawable getMask() {
        return mask;
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Attaching allocates the buffers and compiles the shader; the buffers are skipped if the
        // group has no size yet and come later from sizeChanged.
        if (stage != null) {
            hadStage = true;
            reinitializeFBOs();
            maskShader = createShader();
        }
        if (stage == null && hadStage) {
            hadStage = false;
            fboMask.dispose();
            fboChildren.dispose();
            maskShader.dispose();
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The buffer size depends on the stage viewport, so a resize before attaching waits for
        // setStage.
        if (getStage() != null) {
            reinitializeFBOs();
        }
    }

    @Deprecated
    @Override
    public void setTransform(boolean transform) {
        throw new UnsupportedOperationException("Transform cannot be disabled for that Widget");
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        boolean preBlending = batch.isBlendingEnabled();
        // Blending must be on so transparent buffer pixels let what is behind the group show
        // through; the batch's earlier state is restored at the end.
        if (!preBlending) batch.enableBlending();

        // With transform off this reaches drawChildren, which fills the children buffer before the
        // mask and composite steps below use it.
        super.draw(batch, parentAlpha);

        // Draw mask onto a FBO
        if (mask != null) {
            fboMask.begin(batch);

            // Clearing to transparent means areas the mask drawable leaves empty have alpha 0 and
            // hide the children.
            Gdx.gl20.glClearColor(0, 0, 0, 0);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

            batch.setColor(Color.WHITE);
            // Drawn at the origin with the group's size, the mask fills the whole camera area,
            // which stretches it to the group's bounds.
            mask.draw(batch, 0, 0, getWidth(), getHeight());

            fboMask.end(batch);
        }

        // Draw children actors with the shader to final position
        Color color = getColor();
        // Group tint and alpha are applied once here, since children were rendered into their
        // buffer at alpha 1.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (mask != null) {
            // While the batch is drawing, setShader binds the program at once, so the uniforms set
            // next reach this shader.
            batch.setShader(maskShader);

            // Bind mask layer texture to a temporary location, to apply it on the next layer
            maskShader.setUniformi("u_excluding", excludingMask ? 1 : 0);
            maskShader.setUniformi("u_mask", 0);
            maskShader.setUniformi("u_texture", 1);

            // Unit 1 is bound first so unit 0 is left active; the batch then binds the drawn
            // texture, the mask buffer, to unit 0, matching u_mask.
            fboChildren.getFbo().getColorBufferTexture().bind(1);
            fboMask.getFbo().getColorBufferTexture().bind(0);

            // Draw the current layer with the previous layer applied as a mask.
            batch.draw(
                    fboMask.getFbo().getColorBufferTexture(),
                    this.getX(),
                    this.getY(),
                    this.getWidth(),
                    this.getHeight(),
                    0,
                    0,
                    1,
                    1);

            batch.setShader(null);
        } else {
            batch.draw(
                    fboChildren.getFbo().getColorBufferTexture(),
                    this.getX(),
                    this.getY(),
                    this.getWidth(),
                    this.getHeight(),
                    0,
                    0,
                    1,
                    1);
        }

        if (!preBlending) batch.disableBlending();
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // Called from super.draw; everything the children draw goes into this buffer, cleared
        // first so the previous frame does not remain.
        fboChildren.begin(batch);
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        drawChildrenActors(batch, 1f);
        fboChildren.end(batch);
    }

    private void drawChildrenActors(Batch batch, float parentAlpha) {
        SnapshotArray<Actor> children = getChildren();
        Actor[] array = children.begin();
        for (int i = 0, n = children.size; i < n; i++) {
            Actor child = array[i];
            if (!child.isVisible()) continue;
            child.draw(batch, parentAlpha);
        }
        children.end();
    }

    private void reinitializeFBOs() {
        // A zero width or height would give an empty buffer, so any existing buffers are kept
        // until a real size arrives.
        if (getWidth() == 0f || getHeight() == 0f) {
            // The group doesn't posess a size, so there is no reason to create
            // any FBOs with 0 dimentions.
            return;
        }

        Viewport viewport = getStage().getViewport();
        // Example: a world 800 units wide shown on 1600 screen pixels gives ppuX 2, so a group 100
        // units wide gets a 200 pixel buffer; the cast drops fractional pixels.
        ppuX = viewport.getScreenWidth() / viewport.getWorldWidth();
        ppuY = viewport.getScreenHeight() / viewport.getWorldHeight();
        int width = (int) (getWidth() * ppuX);
        int height = (int) (getHeight() * ppuY);

        fboMask.initialize(Pixmap.Format.RGBA8888, width, height);
        fboMask.getFbo().getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        fboChildren.initialize(Pixmap.Format.RGBA8888, width, height);
        fboChildren.getFbo().getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // The camera spans the group's size in world units, so drawing from 0 to width fills the
        // whole buffer whatever its pixel count.
        TMP_CAM.setToOrtho(false, getWidth(), getHeight());
        fboMask.setProjectionMatrix(TMP_CAM.combined);
        fboChildren.setProjectionMatrix(TMP_CAM.combined);
    }

    /** Creates a shader for the mask effect.
     * Shader has uniform fields {@code u_texture} (the children layer), {@code u_mask} (the mask layer)
     * and {@code u_excluding} (inverts the mask when set to 1). */
    private static ShaderProgram createShader() {
        String vertexShader = "attribute vec4 a_position;\n"
                + "attribute vec4 a_color;\n"
                + "attribute vec2 a_texCoord0;\n"
                + "uniform mat4 u_projTrans;\n"
                + "varying vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "\n"
                + "void main() {\n"
                + "   v_color = a_color;\n"
                + "   v_color.a = v_color.a * (255.0/254.0);\n"
                + "   v_texCoords = a_texCoord0;\n"
                + "   gl_Position =  u_projTrans * a_position;\n"
                + "}";
        // Example: a child pixel with alpha 0.8 under mask alpha 1 keeps 0.8, or gets 0 when
        // excluding; under mask alpha 0.25 it gets 0.2, or 0.6 when excluding; the result is then
        // multiplied by the vertex color.
        String fragmentShader = "#ifdef GL_ES\n"
                + "#define LOWP lowp\n"
                + "precision mediump float;\n"
                + "#else\n"
                + "#define LOWP \n"
                + "#endif\n"
                + "varying LOWP vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "uniform int u_excluding;\n"
                + "uniform sampler2D u_texture;\n"
                + "uniform sampler2D u_mask;\n"
                + "\n"
                + "void main() {\n"
                + "  vec4 tex_col = texture2D(u_texture, v_texCoords);\n"
                + "  float mask_alpha = texture2D(u_mask, v_texCoords).a;\n"
                + "  if (u_excluding == 1) {"
                + "    mask_alpha = 1.0 - mask_alpha;"
                + "  }"

                + "  gl_FragColor = v_color * vec4(tex_col.rgb, tex_col.a * mask_alpha);\n"
                + "}";

        return new ShaderProgram(vertexShader, fragmentShader);
    }
}

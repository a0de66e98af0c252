/*
 * Turns the active falling-star effects into a sky dome drawn after the vanilla sky, plus fog,
 * light, cloud, sun and moon adjustments. update picks one look per frame into CURRENT, and
 * renderDome, fogColor and the attribute layers added by addLayers all read that shared field, so
 * update must run before them each frame. renderDome packs sun, star, planet and beacon state into
 * a std140 uniform buffer through writeUniforms and draws a cached cube with the sky pipeline. The
 * planet, star and beacon positions all come from the top effect's film clock and target, through
 * piecewise timelines with fixed tick thresholds such as 126, 200, LAUNCH and 436.
 */
package dev.ss22.hyperion.client.sky;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.textures.AddressMode;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;

import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.client.HyperionDiag;
import dev.ss22.hyperion.client.HyperionFilm;
import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.HyperionStarsClient;
import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.render.HyperionPipelines;
import dev.ss22.hyperion.client.render.HyperionShaderPacks;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import java.nio.ByteBuffer;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryStack;

/**
 * Draws the sky dome over the vanilla sky, and layers the fall's look into the
 * level's sky light, clouds, sun, moon and fog.
 */
public final class HyperionSkyProgram {

    /** The horizon colours the fall's fog blends toward. */
    static final Vec3 EMBER_HORIZON = new Vec3(0.19, 0.055, 0.02);
    /**
     * Read by fogColor, which blends toward it with the veil weight while EMBER_HORIZON takes the
     * night weight.
     */
    static final Vec3 VEIL_HORIZON = new Vec3(0.42, 0.2, 0.09);

    /**
     * Packed as 0xRRGGBB and unpacked by colour4, which keeps the base cloud's alpha; the cloud
     * layer blends toward it with night times 0.75.
     */
    private static final int CLOUD_NIGHT = 0x160D08;
    /**
     * Also unpacked by colour4; the cloud layer blends toward it with veil times 0.4, after the
     * night blend.
     */
    private static final int CLOUD_VEIL = 0x733D21;

    /** Half the edge of the sky cube. */
    private static final float SIZE = 50f;

    /**
     * The dynamic sky uniforms: ten vec4 of look, sun, space, Earth, beacon and
     * star state, then two vec4 per star slot.
     */
    private static final int UNIFORM_SIZE = 32 * 19;
    /** Star slots in the uniform block. */
    private static final int OMEN_SLOTS = 14;
    /** Vertices in the sky cube: four per face. */
    private static final int CUBE_VERTICES = 24;
    /** Indices the cube draws from the quad sequence. */
    private static final int CUBE_INDICES = 36;

    /** The sky cube's corners, six faces of four. */
    private static final float[][] CUBE = {
        {SIZE, -SIZE, -SIZE, SIZE, SIZE, -SIZE, SIZE, SIZE, SIZE, SIZE, -SIZE, SIZE},
        {-SIZE, -SIZE, SIZE, -SIZE, SIZE, SIZE, -SIZE, SIZE, -SIZE, -SIZE, -SIZE, -SIZE},
        {-SIZE, SIZE, -SIZE, -SIZE, SIZE, SIZE, SIZE, SIZE, SIZE, SIZE, SIZE, -SIZE},
        {-SIZE, -SIZE, SIZE, -SIZE, -SIZE, -SIZE, SIZE, -SIZE, -SIZE, SIZE, -SIZE, SIZE},
        {SIZE, -SIZE, SIZE, SIZE, SIZE, SIZE, -SIZE, SIZE, SIZE, -SIZE, -SIZE, SIZE},
        {-SIZE, -SIZE, -SIZE, -SIZE, SIZE, -SIZE, SIZE, SIZE, -SIZE, SIZE, -SIZE, -SIZE}
    };

    /** This frame's effect look, or null. */
    private static HyperionLook CURRENT;

    /**
     * Built lazily by cube() and kept until release() closes it or the device reports it closed.
     */
    private static GpuBuffer CUBE_BUFFER;
    /**
     * A single uniform buffer of UNIFORM_SIZE bytes, created once and rewritten every frame by
     * writeUniforms; release() closes it and the next draw creates a new one.
     */
    private static GpuBuffer VALUES;
    /** One-shot latch: a sky that does not compile must not break the world. */
    private static boolean PIPELINE_BROKEN;

    /**
     * tryParse yields null on a malformed id, and that is only reached inside earthImagery's
     * catch, which then marks the imagery as failed.
     */
    private static final Identifier EARTH_DAY =
            Identifier.tryParse("shooting_star_ss22:textures/earth/day.png");
    private static final Identifier EARTH_CLOUD =
            Identifier.tryParse("shooting_star_ss22:textures/earth/clouds.png");
    /**
     * Three states: null means not yet loaded or still waiting for texture views, TRUE means both
     * textures are held, and FALSE means loading threw and is never tried again.
     */
    private static Boolean EARTH_READY;
    /** Whether the Earth textures are bound for this frame's dome. */
    private static boolean EARTH_BOUND;
    /**
     * Set only when both views exist, so when EARTH_BOUND is true this and EARTH_CLOUD_TEXTURE are
     * non-null.
     */
    private static AbstractTexture EARTH_DAY_TEXTURE;
    private static AbstractTexture EARTH_CLOUD_TEXTURE;

    /** Whether the look's time shift winds the sun and moon. */
    private static boolean windClock;

    /** The planet's radius in blocks. */
    private static final double EARTH_RADIUS = 420;
    /**
     * Shared by unit() as its fallback result, so the array is returned itself and a caller must
     * never write into what unit() gives back.
     */
    private static final double[] UP = {0.0, 1.0, 0.0};

    /** The star's radius, the unit of its dome offset. */
    private static final double STAR_RADIUS = 480;

    /** The launch instant in film ticks. */
    public static final double LAUNCH = 316;
    /** Film ticks of the star's fall after launch. */
    public static final double FALL_TICKS = 260;
    /** The star's distance from the target at the end of its fall. */
    private static final double STAR_STOP = 2100;
    /** The tilt of the star's sunset point, in radians. */
    private static final double DROP_TILT = Math.toRadians(25);

    /**
     * Holds only static state and methods, so it is never instantiated.
     */
    private HyperionSkyProgram() {
    }

    /**
     * Gives the same field as currentLook(); it is null before update runs, with no visible
     * effect, or while the film is foreign.
     */
    public static HyperionLook current() {
        return CURRENT;
    }

    /** Resolves this frame's look, or nothing. */
    public static void update(float tickDelta) {
        // Cleared first, so every early return below leaves the frame with no look and the fog and
        // cloud layers fall back to their base values.
        CURRENT = null;
        if (HyperionFilm.foreign()) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || HyperionFx.ACTIVE.isEmpty()) {
            return;
        }
        // All looks are evaluated from the same camera position, so their weights can be compared.
        Vec3 camera = HyperionGfx.camera().position();
        HyperionLook best = null;
        float bestWeight = 0;
        for (HyperionFx fx : HyperionFx.ACTIVE) {
            if (fx.finished()) {
                continue;
            }
            HyperionLook look = fx.look(tickDelta, camera);
            // The weight favours cover and flash, then embers and star glow; for example cover
            // 0.5, flash 0, embers 1 and starGlow 0 give 0.5 + 0.2 = 0.7.
            float weight = look.cover() + look.flash()
                    + look.embers() * 0.2f + look.starGlow() * 0.1f;
            // The comparison is >= and starts at zero, so a visible look of weight zero still
            // wins, and on a tie the later effect in ACTIVE replaces the earlier one.
            if (look.visible() && weight >= bestWeight) {
                best = look;
                bestWeight = weight;
            }
        }
        CURRENT = best;
    }

    /** This frame's resolved look. */
    public static HyperionLook currentLook() {
        return CURRENT;
    }

    /**
     * The sampler the dome's imagery is read with: it repeats in longitude and
     * clamps in latitude.
     */
    private static GpuSampler earthSampler() {
        // REPEAT on the first axis lets the map wrap around the seam, and CLAMP_TO_EDGE on the
        // second stops the poles from bleeding into each other.
        return RenderSystem.getSamplerCache().getSampler(
                AddressMode.REPEAT,
                AddressMode.CLAMP_TO_EDGE,
                FilterMode.LINEAR,
                FilterMode.LINEAR,
                false);
    }

    /**
     * Whether the Earth textures are loaded. A failed load is not tried again;
     * textures without a view yet are.
     */
    private static boolean earthImagery() {
        // Only an unresolved state is worked on, so a FALSE result short-circuits to false every
        // frame without touching the texture manager again.
        if (EARTH_READY == null) {
            try {
                TextureManager manager = Minecraft.getInstance().getTextureManager();
                AbstractTexture day = manager.getTexture(EARTH_DAY);
                AbstractTexture clouds = manager.getTexture(EARTH_CLOUD);
                // Leaving EARTH_READY null here means the next frame asks again, until both
                // textures have a view.
                if (day.getTextureView() == null || clouds.getTextureView() == null) {
                    return false;
                }
                EARTH_DAY_TEXTURE = day;
                EARTH_CLOUD_TEXTURE = clouds;
                EARTH_READY = Boolean.TRUE;
            } catch (Throwable t) {
                EARTH_READY = Boolean.FALSE;
            }
        }
        return EARTH_READY != null && EARTH_READY;
    }

    /** Draws the dome; call at the end of the vanilla sky pass, inside the world pass. */
    public static void renderDome(SkyRenderState state, RenderTarget target) {
        // Read once into a local so the fallback look built below never leaks into CURRENT and the
        // fog and cloud layers stay untouched.
        HyperionLook look = CURRENT;
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        if (level == null) {
            return;
        }
        // With no effect look but showing() true, an all-zero look with upward directions still
        // lets the stars and beacon be drawn over a normal sky.
        if (look == null) {
            if (!HyperionStarsClient.showing()) {
                return;
            }
            // A wished fall draws over a clear sky.
            look = new HyperionLook(0, 0f, 0f, 0, 0f, 0f,
                    new Vec3(0, 1, 0), 0f, 0f, new Vec3(0, 1, 0), 0f, 0f, 0f);
        }
        // These early returns run in order from cheapest to most involved; the pipeline check
        // comes last because it may latch PIPELINE_BROKEN.
        if (state.skybox != DimensionType.Skybox.OVERWORLD) {
            return;
        }
        Camera camera = HyperionGfx.camera();
        if (camera.getFluidInCamera() != FogType.NONE) {
            return;
        }
        // A shader pack that draws its own sky keeps the dome back.
        if (!HyperionShaderPacks.dome()) {
            HyperionDiag.once("dome", "the ember dome: held back, a shader pack draws the sky");
            return;
        }
        if (!ready()) {
            return;
        }
        // When HyperionGfx has framed this frame, its partial tick is used so the dome matches the
        // other effect geometry; otherwise the game's own partial tick is used.
        float partial = HyperionGfx.framed()
                ? HyperionGfx.framePartial() : client.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        // This also refreshes EARTH_BOUND, which must happen before the Earth samplers are bound
        // below.
        GpuBuffer uniforms = writeUniforms(look, level, camera, partial);
        GpuBuffer vertices = cube();

        // The model-view matrix with a white colour multiplier is written as this draw's transform
        // so the cube follows the camera's rotation.
        GpuBufferSlice dynamics = RenderSystem.getDynamicUniforms().writeTransform(
                RenderSystem.getModelViewMatrixCopy(), new Vector4f(1.0f, 1.0f, 1.0f, 1.0f));

        // Six quads drawn from the shared quad index sequence.
        RenderSystem.AutoStorageIndexBuffer sequence = RenderSystem.getSequentialBuffer(PrimitiveTopology.QUADS);
        // The shared quad index sequence expands each four-vertex face into two triangles: 6 faces
        // times 6 indices gives the 36 indices drawn.
        GpuBuffer indices = sequence.getBuffer(CUBE_INDICES);
        // The pass is opened without a depth target and closed by try-with-resources before the
        // diagnostic line below runs.
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(() -> "SS-22 Hyperion sky", target.getColorTextureView(), Optional.empty())) {
            RenderSystem.bindDefaultUniforms(pass);
            pass.setPipeline(RenderSystem.getCompiledPipeline(HyperionPipelines.SKY));
            pass.setUniform("DynamicTransforms", dynamics);
            pass.setUniform("HyperionSky", uniforms);
            // The Earth samplers are bound only when both textures loaded; the same flag is also
            // written into the uniforms so the shader knows whether they exist.
            if (EARTH_BOUND) {
                pass.setUniform("EarthMap", EARTH_DAY_TEXTURE.getTextureView(), earthSampler());
                pass.setUniform("EarthCloud", EARTH_CLOUD_TEXTURE.getTextureView(), earthSampler());
            }
            pass.setVertexBuffer(0, vertices.slice());
            pass.setIndexBuffer(indices, sequence.type());
            pass.drawIndexed(CUBE_INDICES, 1, 0, 0, 0);
        }
        HyperionDiag.once("dome", "the ember dome: drawn over the vanilla sky");
    }

    /**
     * PIPELINE_BROKEN is set the first time the compiled pipeline is missing and never cleared in
     * this class, so one failure keeps the vanilla sky from then on.
     */
    private static boolean ready() {
        if (PIPELINE_BROKEN) {
            return false;
        }
        if (RenderSystem.getCompiledPipelineNullable(HyperionPipelines.SKY) == null) {
            PIPELINE_BROKEN = true;
            HyperionDiag.once("dome-pipeline", "the ember dome: its pipeline did not compile, the sky stays vanilla");
            return false;
        }
        return true;
    }

    /**
     * Builds the 608-byte std140 block, ten vec4 of frame state then two vec4 for each of the 14
     * star slots, and uploads it into the reused VALUES buffer.
     */
    private static GpuBuffer writeUniforms(HyperionLook look, ClientLevel level, Camera camera, float partial) {
        EARTH_BOUND = earthImagery();
        // Where the sun really is: the game's own angle, not the clock's.
        float angle = camera.attributeProbe().getValue(EnvironmentAttributes.SUN_ANGLE, partial) * Mth.DEG_TO_RAD;
        // The sun direction turns in the x-y plane: angle 0 gives (0, 1, 0), straight up, and 90
        // degrees gives (-1, 0, 0).
        Vec3 sunDir = new Vec3(-Math.sin(angle), Math.cos(angle), 0);
        // Day continues until the sun is 0.05 below the horizon; after that the light direction is
        // flipped so it comes from the opposite side, where the moon is.
        boolean daytime = sunDir.y > -0.05;
        Vec3 light = daytime ? sunDir : sunDir.scale(-1);
        // Daylight ramps up as the sun's height goes from -0.05 to 0.10, so a height of 0.025
        // gives smooth(0.5) = 0.5; the night light is capped at 0.55.
        float intensity = daytime
                ? smooth((sunDir.y + 0.05) / 0.15)
                : 0.55f * smooth((-sunDir.y - 0.05) / 0.15);

        // Seconds of game time, wrapped every hour of play.
        float seconds = (float) ((level.getGameTime() % 72000 + partial) / 20.0);
        Vec3 starDir = look.starDir();
        Vec3 tailDir = look.tailDir();

        GpuDevice device = RenderSystem.getDevice();
        Vec3 eye = camera.position();
        // Both offsets are measured from the same eye position, so the planet and the star stay
        // placed consistently in the dome.
        double[] earthDelta = earthOffset(xyz(eye), partial);
        double[] starDelta = starOffset(xyz(eye), partial);

        GpuBuffer buffer = VALUES;
        // A buffer closed elsewhere is replaced instead of written to; VALUES is kept up to date,
        // so the upload below goes into the current buffer.
        if (buffer == null || buffer.isClosed()) {
            buffer = device.createBuffer(() -> "SS-22 Hyperion sky values", 136, UNIFORM_SIZE);
            VALUES = buffer;
        }
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // What colours the fall's own stars: its crystal, or a plain white.
            HyperionFx top = HyperionFx.top();
            // With no top effect the tint is white, which leaves the star colours unchanged in the
            // shader.
            float[] tint = top == null ? new float[]{1f, 1f, 1f} : HyperionVisuals.spectrumTintOf(top.spectralClass());
            int locked = HyperionStarsClient.locked();
            float fade = HyperionStarsClient.showing() ? 1f : 0f;
            float omenLight = HyperionStarsClient.night(partial);
            double starClock = (double) level.getOverworldClockTime() + partial;
            // Seconds into the game day.
            float daySeconds = (float) ((level.getGameTime() % 24000 + partial) / 20.0);
            Std140Builder builder = Std140Builder.onStack(stack, UNIFORM_SIZE)
                    .putVec4(seconds, look.night(), look.stars(), look.embers())
                    .putVec4(look.veil(), look.halo(), look.flash(), look.starGlow())
                    .putVec4((float) starDir.x, (float) starDir.y, (float) starDir.z, look.starHeat())
                    .putVec4((float) tailDir.x, (float) tailDir.y, (float) tailDir.z, look.seed())
                    .putVec4((float) light.x, (float) light.y, (float) light.z, intensity)
                    // The spectrum tint of the top effect.
                    .putVec4(0, tint[0], tint[1], tint[2])
                    // The space shift, Earth's disc, the beacon, and its low twin.
                    .putVec4(space(partial), earthSize(eye, partial),
                            beacon(partial), beaconLow(partial))
                    // The star dome's centre in the sky's own frame, then the planet's.
                    .putVec4((float) starDelta[0], (float) starDelta[1], (float) starDelta[2],
                            EARTH_BOUND ? 1f : 0f)
                    .putVec4((float) earthDelta[0], (float) earthDelta[1], (float) earthDelta[2],
                            warp(partial))
                    // Whether the stars show, the day's seconds, and the locked star's index.
                    .putVec4(fade, daySeconds, locked, 0f);
            // Only the first 14 entries of HyperionStars.ALL fit in the block; any beyond that are
            // not drawn.
            int omenCount = Math.min(OMEN_SLOTS, HyperionStars.ALL.size());
            for (int i = 0; i < omenCount; i++) {
                HyperionStars.Star omen = HyperionStars.ALL.get(i);
                // A daytime star rides the sun; the rest track the world hour.
                Vec3 world = omen.daytime() ? sunDir : HyperionStars.direction(i, starClock);
                int colour = omen.colour();
                // A star gets no glow if it follows the sun or sits at or below 0.015 above the
                // horizon, so stars never glow through the ground.
                float glow = omen.daytime() || world.y <= HyperionStars.HORIZON ? 0f : omenLight * omen.glow();
                // The colour is unpacked from 0xRRGGBB into 0 to 1 channels, and glow goes in the
                // fourth component.
                builder.putVec4((float) world.x, (float) world.y, (float) world.z, (float) omen.angular())
                        .putVec4(((colour >> 16) & 0xFF) / 255f, ((colour >> 8) & 0xFF) / 255f,
                                (colour & 0xFF) / 255f, glow);
            }
            // Unused slots are filled with zeros so the block is always exactly UNIFORM_SIZE and
            // no values from an earlier frame remain.
            for (int i = omenCount; i < OMEN_SLOTS; i++) {
                builder.putVec4(0, 0, 0, 0).putVec4(0, 0, 0, 0);
            }
            ByteBuffer payload = builder.get();
            device.createCommandEncoder().writeToBuffer(VALUES.slice(), payload);
        }
        return VALUES;
    }

    /** The sky cube's vertex buffer, built once. */
    private static GpuBuffer cube() {
        // The cube is rebuilt only when missing or closed; its corners are fixed, so the first
        // build serves every later frame.
        if (CUBE_BUFFER != null && !CUBE_BUFFER.isClosed()) {
            return CUBE_BUFFER;
        }
        // The vertex bytes are sized exactly: 24 positions times the position format's size.
        try (ByteBufferBuilder bytes = ByteBufferBuilder.exactlySized(
                CUBE_VERTICES * DefaultVertexFormat.POSITION.getVertexSize())) {
            BufferBuilder builder = new BufferBuilder(bytes, PrimitiveTopology.QUADS, DefaultVertexFormat.POSITION);
            for (float[] face : CUBE) {
                // Each face row holds four xyz corners, read three floats at a time, in the order
                // the quad topology expects.
                for (int i = 0; i < 12; i += 3) {
                    builder.addVertex(face[i], face[i + 1], face[i + 2]);
                }
            }
            // The mesh data is closed once its bytes are copied into the GPU buffer, and so is the
            // byte builder when the outer try ends.
            try (MeshData mesh = builder.buildOrThrow()) {
                CUBE_BUFFER = RenderSystem.getDevice().createBuffer(
                        () -> "SS-22 Hyperion sky cube", 32, mesh.vertexBuffer());
            }
        }
        return CUBE_BUFFER;
    }

    /** Nothing is painted outside the dome. */
    public static void paint(float partial) { }

    /**
     * Closes and nulls both GPU buffers so later draws rebuild them; CURRENT is cleared until the
     * next update.
     */
    public static void release() {
        CURRENT = null;
        if (CUBE_BUFFER != null) {
            CUBE_BUFFER.close();
            CUBE_BUFFER = null;
        }
        if (VALUES != null) {
            VALUES.close();
            VALUES = null;
        }
    }

    /**
     * Tints the fog toward the ember horizon as the sky fills with the fall,
     * and mutes it toward the dark of space as the rider leaves the air.
     */
    public static void fogColor(Vector4f color) {
        // As in renderDome, the look is read once so a concurrent update cannot change it in the
        // middle of the blend.
        HyperionLook look = CURRENT;
        if (look == null || HyperionGfx.camera().getFluidInCamera() != FogType.NONE) {
            // Inside a fluid the fog keeps its own colour.
            return;
        }
        HyperionDiag.once("fog", "fog: tinted with the ember horizon");
        Vec3 ember = EMBER_HORIZON;
        Vec3 veil = VEIL_HORIZON;
        // h is how much of the base fog colour is kept: full cover drops the base colour entirely.
        float h = 1.0f - look.cover();
        // Veil takes up to three quarters of the horizon weight, and night gets only what remains,
        // so the two blends never exceed one in total.
        float veilWeight = look.veil() * 0.75f;
        float nightWeight = look.night() * (1.0f - veilWeight);
        float flash = look.flash() * 0.6f;
        // Example with cover 1, night 1, veil 0 and flash 0: veilWeight is 0, nightWeight is 1, and
        // the red channel becomes EMBER_HORIZON.x = 0.19; Math.min caps a large flash at 1.
        color.x = Math.min(1.0f, (float) (ember.x * nightWeight + veil.x * veilWeight) + color.x * h + flash);
        color.y = Math.min(1.0f, (float) (ember.y * nightWeight + veil.y * veilWeight) + color.y * h + flash);
        color.z = Math.min(1.0f, (float) (ember.z * nightWeight + veil.z * veilWeight) + color.z * h + flash);
        // Fade toward the deep blue of space as the rider climbs.
        float s = space(0);
        // Above zero space, every channel mixes toward a very dark blue, weighted by s, so at s =
        // 1 the fog is that colour alone.
        if (s > 0.001f) {
            float keep = 1.0f - s;
            color.x = color.x * keep + (float) (0.0014 * s);
            color.y = color.y * keep + (float) (0.0018 * s);
            color.z = color.z * keep + (float) (0.0055 * s);
        }
    }

    /**
     * Layers the fall's look over the level's sky light, clouds, sun, moon and
     * fog through the dimension's attribute system.
     */
    public static void addLayers(EnvironmentAttributeSystem.Builder environment) {
        // The ground darkens as the fall dims the land.
        environment.addTimeBasedLayer(EnvironmentAttributes.SKY_LIGHT_FACTOR,
                (base, time) -> {
                    // darkLand is read when the layer is evaluated, not when it is added, so each
                    // evaluation follows the current CURRENT.
                    float f = darkLand();
                    // Lerping toward min(base, 0.22) can only lower the sky light, never raise a
                    // base that is already below 0.22.
                    return f <= 0f ? base : Mth.lerp(f, base, Math.min(base, 0.22f));
                });
        environment.addTimeBasedLayer(EnvironmentAttributes.SKY_LIGHT_COLOR,
                (base, time) -> {
                    // A quiet-sky shader pack keeps the colour unchanged, while the sky light
                    // factor layer above still dims the land.
                    float f = HyperionShaderPacks.quietSky() ? 0f : darkLand();
                    return f <= 0f ? base : new Vector3f(base).lerp(colour(0x1F0D08), f);
                });
        // Night and the veil tint the clouds, unless a shader pack keeps the sky quiet.
        environment.addTimeBasedLayer(EnvironmentAttributes.CLOUD_COLOR,
                (base, time) -> {
                    HyperionLook look = CURRENT;
                    if (look == null || HyperionShaderPacks.quietSky()) {
                        return base;
                    }
                    Vector4f out = new Vector4f(base);
                    // The night blend is applied before the veil blend, so the veil tint lands on
                    // top of the night-darkened cloud; both keep the base alpha.
                    out.lerp(colour4(CLOUD_NIGHT, out.w), look.night() * 0.75f);
                    out.lerp(colour4(CLOUD_VEIL, out.w), look.veil() * 0.4f);
                    return out;
                });
        // The sun and moon move together by the look's time shift, which winds them from now on.
        windClock = true;
        environment.addTimeBasedLayer(EnvironmentAttributes.SUN_ANGLE,
                        (base, time) -> base + sunShift());
        environment.addTimeBasedLayer(EnvironmentAttributes.MOON_ANGLE,
                (base, time) -> base + sunShift());
        // The fog darkens and draws back as the rider leaves the air.
        environment.addTimeBasedLayer(EnvironmentAttributes.FOG_COLOR,
                (base, time) -> {
                    // Fog colour is scaled toward black by the air clearing, reaching black once
                    // airClear reaches 1.
                    float f = airClear();
                    if (f <= 0.001f) {
                        return base;
                    }
                    return new Vector3f(base).mul(1.0f - f);
                });
        // Start and end move toward 45 percent and all of far(), pushing the fog out to near the
        // render distance as the rider rises.
        environment.addTimeBasedLayer(EnvironmentAttributes.FOG_START_DISTANCE,
                (base, time) -> {
                    float f = airClear();
                    return f <= 0.001f ? base : Mth.lerp(f, base, far() * 0.45f);
                });
        environment.addTimeBasedLayer(EnvironmentAttributes.FOG_END_DISTANCE,
                (base, time) -> {
                    float f = airClear();
                    return f <= 0.001f ? base : Mth.lerp(f, base, far());
                });
        // The cloud sheet lifts out of the way during the climb.
        environment.addTimeBasedLayer(EnvironmentAttributes.CLOUD_HEIGHT,
                (base, time) -> {
                    float f = airClear();
                    // The cloud sheet is lerped up toward height 2600, away from the view during
                    // the climb.
                    return f <= 0.001f ? base : Mth.lerp(f, base, 2600f);
                });
        HyperionDiag.once("layers", "sky layers: added to the level's attribute system");
    }

    /** The fall's dimming of the ground at this moment: 0 off, 1 full. */
    private static float darkLand() {
        HyperionLook look = CURRENT;
        return look == null ? 0f : look.darkLand();
    }

    private static Vector3f colour(int rgb) {
        return new Vector3f(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
    }

    private static Vector4f colour4(int rgb, float alpha) {
        return new Vector4f(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, alpha);
    }

    /** The degrees the look's time shift moves the sun and moon by. */
    private static float sunShift() {
        long t = clockShift();
        // Ticks are turned into degrees of a 24000-tick day: a shift of 6000 ticks gives 90
        // degrees, and 30000 gives 450 % 360 = 90.
        return t == 0L ? 0f : (float) (t * 360.0 / 24000.0) % 360f;
    }

    /** The ticks the look shifts the clock by; 0 where the clock runs on its own. */
    public static long clockShift() {
        // Until addLayers has put the sun and moon layers in place, the clock runs on its own.
        if (!windClock) {
            return 0L;
        }
        HyperionLook look = CURRENT;
        // A fractional shift is cut down to whole ticks, and a zero or negative shift counts as
        // none.
        return look == null || look.timeShift() <= 0f ? 0L : (long) look.timeShift();
    }

    /**
     * How far the rider has risen into space, 0 on the ground to 1 in the void,
     * while the film plays; 0 again from tick 436.
     */
    public static float space(float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null || !HyperionFilm.playing()) {
            return 0f;
        }
        float clock = fx.clock(tickDelta);
        if (clock >= 436f) {
            return 0f;
        }
        // The climb into space starts at tick 54 and is complete at 126; tick 90 gives smooth(0.5)
        // = 0.5.
        return smooth((clock - 54.0) / 72.0);
    }

    /**
     * The climb's warp, 0 to 1: a short burst around tick 172, then a steady
     * warp from launch until tick 436.
     */
    private static float warp(float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null || !HyperionFilm.playing()) {
            return 0f;
        }
        float clock = fx.clock(tickDelta);
        // During the fall the warp rises from 0.26 at LAUNCH to about 0.64 just before 436, across
        // the 120 ticks between them.
        if (clock >= LAUNCH && clock < 436f) {
            return (float) (0.26 + 0.38 * smooth(Math.max(0.0,
                    Math.min(1.0, (clock - LAUNCH) / 120.0))));
        }
        // Effects whose star is Sol skip the short burst and get only the launch warp.
        if (fx.star() == HyperionStars.SOL) {
            return 0f;
        }
        if (clock < 172f || clock >= 200f) {
            return 0f;
        }
        // The burst ramps up over 172 to 192 and fades over 186 to 200; at tick 186 that is 0.7
        // raised to 1.25, about 0.64, with the tail still at 1.
        double hold = Math.max(0.0, Math.min(1.0, (clock - 172.0) / 20.0));
        double tail = 1.0 - smooth((clock - 186.0) / 14.0);
        return (float) (Math.pow(hold, 1.25) * tail);
    }

    /** The fog's far distance during the climb: a touch short of the render distance. */
    private static float far() {
        Minecraft client = Minecraft.getInstance();
        // Without options the default is 12 chunks; 12 times 16 times 0.92 is about 177, so the
        // 192 minimum applies, while 32 chunks give about 471.
        int chunks = client.options == null ? 12 : client.options.renderDistance().get();
        return Math.max(192f, chunks * 16f * 0.92f);
    }

    /** How far the air has cleared around the rider: 0 on the ground, 1 once gone. */
    public static float airClear() {
        HyperionFx fx = HyperionFx.top();
        if (fx == null || !HyperionFilm.playing()) {
            return 0f;
        }
        // The air clears over ticks 54 to 110, sooner than space() reaches 1 at 126, and it uses
        // the whole-tick clock with no partial.
        return smooth((fx.clock(0f) - 54.0) / 56.0);
    }

    /** Whether the rider is still climbing: the film plays and is before tick 150. */
    public static boolean climbing() {
        HyperionFx fx = HyperionFx.top();
        // The tick-150 limit is checked against the whole-tick clock, with no partial added.
        return fx != null && HyperionFilm.playing() && fx.clock(0f) < 150f;
    }

    /** How many times the planet swells between launch and tick 436. */
    private static double earthGrow(double clock) {
        // Outside LAUNCH to 436 the planet keeps its normal size of 1.
        if (clock < LAUNCH || clock >= 436.0) {
            return 1.0;
        }
        // The growth is quadratic over 120 ticks: clock 376 gives t = 0.5 and 1 + 6 × 0.25 = 2.5,
        // approaching 7 at tick 436.
        return 1.0 + 6.0 * Math.pow(Math.max(0.0, Math.min(1.0,
                (clock - LAUNCH) / 120.0)), 2.0);
    }

    private static double starScale(double distance, float clock) {
        HyperionFx fx = HyperionFx.top();
        boolean sol = fx != null && fx.star() == HyperionStars.SOL;
        // While the film plays between tick 126 (Sol) or 200 and tick 436, the star stays at
        // full size whatever its distance.
        if (HyperionFilm.playing() && clock >= (sol ? 126f : 200f)
                && clock < 436f) {
            return 1.0;
        }
        // Far from the rider the star shrinks, growing back after tick 436.
        double squash = smooth((3200.0 - distance) / 600.0);
        if (squash >= 0.999) {
            return 1.0;
        }
        // frac is 0 before tick 436, so a distant star scales to 0.072; it grows to 0.9 by tick
        // 524. For example, a distance of 3200 at clock 300 gives 0.072.
        double frac = Math.max(0f, Math.min(1f,
                (clock - 436f) / (524f - 436f)));
        return 1.0 + (0.072 + 0.828 * Math.pow(frac, 1.2) - 1.0) * (1.0 - squash);
    }

    /** The geometry clock: held at tick 200 from tick 126 on. */
    private static double geometryTime(double clock) {
        // Between 126 and 200 the clock jumps straight to 200, so the planet's size and lift go
        // from their tick-126 values to their tick-200 values with nothing in between.
        if (clock >= 126.0 && clock < 200.0) {
            return 200.0;
        }
        return clock;
    }

    /** A vector's components, zero for null. */
    private static double[] xyz(Vec3 pos) {
        return pos == null ? new double[]{0, 0, 0} : new double[]{pos.x, pos.y, pos.z};
    }

    private static double length(double[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    private static double[] unit(double[] v) {
        double len = length(v);
        return len < 1e-9 ? UP
                : new double[]{v[0] / len, v[1] / len, v[2] / len};
    }

    /** The planet's apparent size, in radians: it shrinks on the way up, then grows again. */
    private static double earthApparent(double clock) {
        double geometryTime = geometryTime(clock);
        // t runs from 0 at geometry tick 34 to 1 at 140; on the way up the planet shrinks from
        // 0.465 radians to 0.045.
        double t = Math.max(0.0, Math.min(1.0, (geometryTime - 34.0) / 106.0));
        if (geometryTime < 126.0) {
            return 0.045 + 0.42 * Math.pow(1.0 - t, 1.3);
        }
        // From geometry tick 200 on, the size regrows from about 0.44 + 0.15 × (74/226)^1.3 toward
        // 0.59 at tick 352.
        return 0.44 + 0.15 * Math.pow(Math.max(0.0, Math.min(1.0, (geometryTime - 126.0) / 226.0)), 1.3);
    }

    /** The planet's elevation above the horizon, in degrees. */
    private static double earthLift(double clock) {
        double geometryTime = geometryTime(clock);
        double tRise = smooth((geometryTime - 34.0) / 106.0);
        double drop = smooth((geometryTime - 330.0) / 18.0);
        // Elevation falls from 41 degrees to 10 by tick 140, then rises 4 degrees over ticks 330
        // to 348, ending at 14.
        return 41.0 - 31.0 * tRise + 4.0 * drop;
    }

    /** The planet's centre: far enough away to show its apparent size, at its elevation. */
    private static double[] earthCentre(double clock, double[] target) {
        // Distance is the radius divided by the sine of the apparent size; 0.045 radians gives
        // about 420 / 0.045, roughly 9330 blocks, and the 1e-4 floor avoids dividing by zero.
        double distance = EARTH_RADIUS / Math.sin(Math.max(earthApparent(clock), 1e-4));
        double lift = Math.toRadians(earthLift(clock));
        // The planet stays in the target's vertical x-y plane at the target's z, placed along +x
        // and tilted up by the lift.
        return new double[]{target[0] + Math.cos(lift) * distance,
            target[1] + Math.sin(lift) * distance,
            target[2]};
    }

    /** The planet's offset from the rider, in planet radii. */
    private static double[] earthOffset(double[] camera, float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) {
            // With no effect the planet sits 24 radii straight up.
            return new double[]{0.0, 24.0, 0.0};
        }
        double[] target = xyz(fx.target());
        double[] body = earthCentre(fx.clock(tickDelta), target);
        double[] delta = new double[]{body[0] - camera[0], body[1] - camera[1], body[2] - camera[2]};
        // Within 1.02 radii of the centre, a fixed offset of 1.5 radii up is used instead of a
        // direction from inside the planet.
        if (length(delta) < EARTH_RADIUS * 1.02) {
            return new double[]{0.0, 1.5, 0.0};
        }
        return new double[]{delta[0] / EARTH_RADIUS, delta[1] / EARTH_RADIUS, delta[2] / EARTH_RADIUS};
    }

    /** The planet's centre in the world. */
    public static Vec3 earthCentre(float tickDelta) {
        double[] c = centreOf(tickDelta);
        // A fixed point 2400 blocks up stands in when no effect is running.
        return c == null ? new Vec3(0, 2400, 0)
                : new Vec3(c[0], c[1], c[2]);
    }

    /** The planet's sunset point in the world. */
    public static Vec3 sunsetPoint(float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) {
            return new Vec3(0, 2100, 0);
        }
        double[] p = sunsetAt(fx.clock(tickDelta), xyz(fx.target()), 0.0);
        return new Vec3(p[0], p[1], p[2]);
    }

    /**
     * A point inside the planet toward the point above the target, rotated by
     * the tilt about the z axis.
     */
    private static double[] sunsetAt(double clock, double[] target, double tilt) {
        double[] centre = earthCentre(clock, target);
        // Aims from the planet's centre at a point one star radius above the target.
        double[] toTarget = unit(new double[]{target[0] - centre[0], (target[1] + STAR_RADIUS) - centre[1], target[2] - centre[2]});
        // Aimed just inside the limb.
        double depth = EARTH_RADIUS * 0.80;
        // The aim is turned by -tilt in the x-y plane while z is kept, then placed at 80 percent
        // of the radius from the centre.
        double c = Math.cos(-tilt);
        double s = Math.sin(-tilt);
        return new double[]{
            centre[0] + depth * (toTarget[0] * c - toTarget[1] * s),
            centre[1] + depth * (toTarget[0] * s + toTarget[1] * c),
            centre[2] + depth * toTarget[2],
        };
    }

    /** The planet's centre now, or null with no effect running. */
    private static double[] centreOf(float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) {
            return null;
        }
        return earthCentre(fx.clock(tickDelta), xyz(fx.target()));
    }

    /** The planet's direction from the camera this frame. */
    public static Vec3 earthDir(Vec3 camera, float tickDelta) {
        // The planet's offset is normalised; an offset of zero length becomes straight up through
        // unit().
        double[] d = unit(earthOffset(xyz(camera), tickDelta));
        return new Vec3(d[0], d[1], d[2]);
    }

    /** The disc's apparent angular radius in the dome, or 0 where it is hidden. */
    private static float earthSize(Vec3 camera, float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        float clock = fx == null ? 0f : fx.clock(tickDelta);
        boolean warp = clock >= LAUNCH && clock < 436f;
        // Effects whose star is Sol show no disc except during the warp from LAUNCH to 436.
        if (fx != null && fx.star() == HyperionStars.SOL && !warp) {
            return 0f;
        }
        // The disc appears only from tick 126, and only until 200 unless the launch warp is
        // running; with no effect the clock is 0, so it is hidden.
        if (clock < 126f || (clock >= 200f && !warp)) {
            return 0f;
        }
        // The disc's angular radius from its distance and growth.
        double d = length(earthOffset(xyz(camera), tickDelta));
        double grow = earthGrow(clock);
        // The offset d is in planet radii, so the angle is asin(grow/d): d = 10 and grow 1 give
        // asin(0.1), about 0.1002 radians; inside one radius the disc is hidden.
        return d < 1.001 ? 0f : (float) Math.asin(Math.min(1.0, grow / d));
    }

    /** The low beacon: full from tick 250 to 436 while the film plays, else rising after launch. */
    private static float beaconLow(float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        float clock = fx == null ? 0f : fx.clock(tickDelta);
        if (HyperionFilm.playing() && clock >= 250f && clock < 436f) {
            return 1f;
        }
        // Outside the full window the beacon rises as a 2.2 power over the fall; clock 446 gives
        // 0.5^2.2, about 0.22.
        return (float) Math.pow(Math.max(0.0, Math.min(1.0, (clock - LAUNCH) / FALL_TICKS)), 2.2);
    }

    /** The sun's direction, from the game's sun angle or else from the clock. */
    public static Vec3 sunDirection(float tickDelta) {
        Minecraft client = Minecraft.getInstance();
        try {
            // The game's sun angle also carries the sunShift layer; any runtime or linkage failure
            // while reading it falls through to the clock.
            if (client.gameRenderer != null) {
                double a = Math.toRadians(client.gameRenderer.mainCamera()
                        .attributeProbe().getValue(EnvironmentAttributes.SUN_ANGLE, tickDelta));
                return new Vec3(-Math.sin(a), Math.cos(a), 0.0);
            }
        } catch (LinkageError | RuntimeException ignored) {
            // Fall back on the clock.
        }
        ClientLevel level = client.level;
        // With no level, clock time 6000 is used.
        return HyperionStars.sunDirection(level == null ? 6000.0
                : (double) level.getOverworldClockTime() + tickDelta);
    }

    /** The star's centre in the world at the given film clock. */
    private static double[] starCentre(double clock, double[] target) {
        // Effects whose star is Sol follow a separate path; every other effect curves toward the
        // planet's sunset.
        HyperionFx fx = HyperionFx.top();
        if (fx != null && fx.star() == HyperionStars.SOL) {
            // This star hangs in the sun's direction and closes in after launch.
            Vec3 sun = sunDirection(0f);
            double r = 6000.0;
            if (clock >= LAUNCH) {
                // The distance closes from 6000 to 2100 along a 2.2 power of the fall: halfway
                // through the fall gives about 6000 - 3900 × 0.22, roughly 5150.
                r = 6000.0 - 3900.0
                        * Math.pow(Mth.clamp((clock - LAUNCH) / FALL_TICKS, 0.0, 1.0), 2.2);
            }
            return new double[]{target[0] + sun.x * r, target[1] + sun.y * r, target[2] + sun.z * r};
        }
        // The sunset point is taken at the 25-degree DROP_TILT, and its direction from the target
        // sets the final aim.
        double[] sunset = sunsetAt(clock, target, DROP_TILT);
        double[] down = unit(new double[]{sunset[0] - target[0], sunset[1] - target[1], sunset[2] - target[2]});
        // The fall holds still from tick 436 to tick 584.
        double held = clock;
        // Inside ticks 436 to 584 the clock is held at 436, so the star stays where the fall had
        // brought it.
        if (clock >= 436.0 && clock <= 584.0) {
            held = 436.0;
        }
        double phase = Math.max(0.0, Math.min(1.0, (held - LAUNCH) / FALL_TICKS));
        double reach = Math.pow(phase, 2.2);
        double rise = Math.toRadians(69);
        // Only the x-y part of the sunset direction sets the final angle, because the star, like
        // the planet, stays at the target's z.
        double aim = Math.atan2(down[1], down[0]);
        double start = 8300.0;
        // The star swings from 69 degrees toward the sunset and closes in from far off.
        double angle = rise + (aim - rise) * smooth(phase);
        double distance = start + (STAR_STOP - start) * reach;
        // The star always lies in the target's x-y plane at z equal to the target's.
        return new double[]{
            target[0] + Math.cos(angle) * distance,
            target[1] + Math.sin(angle) * distance,
            target[2],
        };
    }

    /** The star dome's centre in the sky's own frame, as an offset from the rider. */
    private static double[] starOffset(double[] camera, float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) {
            // With no effect the star dome centre sits 40 star radii straight up.
            return new double[]{0.0, 40.0, 0.0};
        }
        float clock = fx.clock(tickDelta);
        double[] star = starCentre(clock, xyz(fx.target()));
        double dx = star[0] - camera[0];
        double dy = star[1] - camera[1];
        double dz = star[2] - camera[2];
        // A shrunken star reads as farther off.
        double closure = 1.0 / starScale(Math.sqrt(dx * dx + dy * dy + dz * dz), clock);
        return new double[]{
            dx * closure / STAR_RADIUS,
            dy * closure / STAR_RADIUS,
            dz * closure / STAR_RADIUS,
        };
    }

    /**
     * Uses the given rider position as the target, not the top effect's target; the z-aligned path
     * still reads the top effect's star().
     */
    public static Vec3 starAt(float clock, Vec3 rider) {
        double[] star = starCentre(clock, xyz(rider));
        return new Vec3(star[0], star[1], star[2]);
    }

    /**
     * Returns 2400 blocks up when no effect is running.
     */
    public static Vec3 starPoint(float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) {
            return new Vec3(0, 2400, 0);
        }
        double[] star = starCentre(fx.clock(tickDelta), xyz(fx.target()));
        return new Vec3(star[0], star[1], star[2]);
    }

    /**
     * The radius is in blocks, STAR_RADIUS times the distance-based scale, and 0 when no effect is
     * running.
     */
    public static double starRadius(Vec3 rider, float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) {
            return 0.0;
        }
        float clock = fx.clock(tickDelta);
        double[] star = starCentre(clock, xyz(fx.target()));
        double dx = star[0] - rider.x;
        double dy = star[1] - rider.y;
        double dz = star[2] - rider.z;
        return STAR_RADIUS * starScale(Math.sqrt(dx * dx + dy * dy + dz * dz), clock);
    }

    public static Vec3 beaconDir(Vec3 rider, float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) {
            return new Vec3(0, 1, 0);
        }
        double[] camera = xyz(rider);
        double[] star = starCentre(fx.clock(tickDelta), xyz(fx.target()));
        // When the rider is at the star's centre, unit() returns straight up.
        double[] dir = unit(new double[]{
            star[0] - camera[0],
            star[1] - camera[1],
            star[2] - camera[2],
        });
        return new Vec3(dir[0], dir[1], dir[2]);
    }

    private static float beacon(float tickDelta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) {
            return 0f;
        }
        float clock = fx.clock(tickDelta);
        // rampFlare follows the same 2.2 power curve of the fall as beaconLow.
        float rampFlare = (float) Math.pow(Math.max(0.0, Math.min(1.0,
                (clock - LAUNCH) / FALL_TICKS)), 2.2);
        // In from tick 70, out at tick 524, brightening through the fall.
        float approach = smooth((clock - 70.0) / 55.0);
        float gate = 1f - smooth((clock - 524f) / 8.0f);
        // Brightness grows from 0.9 toward 2.4 during the fall; at tick 524 the ramp is 0.8^2.2,
        // about 0.61, giving about 1.82 just before the gate closes by 532.
        return approach * gate * (0.90f + 1.5f * rampFlare);
    }

    /**
     * Clamps t into 0 to 1 and applies 3t² - 2t³, so smooth(0.25) = 0.15625 and smooth(0.5) = 0.5,
     * with zero slope at both ends.
     */
    static float smooth(double t) {
        double v = Mth.clamp(t, 0.0, 1.0);
        return (float) (v * v * (3.0 - 2.0 * v));
    }
}

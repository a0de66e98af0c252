/*
 * Stand-in for the game's renderer: one frame of the world. extract (the mod's frame hook) takes
 * the frame's partial tick, sets the camera up at the player's eye (feet + 1.62) with the player's
 * yaw and pitch, and fills the sky state; then, with a level, the level is rendered (sky, fog,
 * clouds, terrain, features and the light pass), the camera shakes run on the level pose (a turned
 * pose is recorded in a frame the player asked for: "[camera] shake Y yaw P pitch", degrees), and
 * RimuLib's post effects get the frame. The GUI is drawn by the caller after this.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import cyou.rimuru.rimulib.client.ClientHooks;
import cyou.rimuru.rimulib.client.render.PostFx;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Records;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Renders the world each frame. */
public class GameRenderer {

    private static final double EYE_HEIGHT = 1.62;
    private static final float NEAR = 0.05f;

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final SkyRenderState skyState = new SkyRenderState();
    private LevelRenderer levelRenderer;
    private float partialTick;

    /** @param minecraft the client */
    public GameRenderer(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** @return the camera the world is drawn from */
    public Camera mainCamera() {
        return mainCamera;
    }

    /**
     * Draws one frame of the world.
     *
     * @param deltaTracker the frame timer
     */
    public void render(final DeltaTracker deltaTracker) {
        extract(deltaTracker, true);
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }
        if (levelRenderer == null) {
            levelRenderer = new LevelRenderer(minecraft, new RenderTarget("Main",
                minecraft.getWindow().getWidth(), minecraft.getWindow().getHeight()));
        }
        final Matrix4f view = new Matrix4f().rotation(mainCamera.rotation().conjugate(new Quaternionf()));
        final float aspect = (float) minecraft.getWindow().getWidth() / Math.max(1, minecraft.getWindow().getHeight());
        final Matrix4f projection = new Matrix4f().perspective(
            (float) Math.toRadians(minecraft.options.fov().get()), aspect, NEAR,
            minecraft.options.renderDistance().get() * 64f);
        RenderSystem.setMatrices(view, projection);
        levelRenderer.renderLevel(mainCamera, partialTick, view, skyState);

        final PoseStack pose = new PoseStack();
        ClientHooks.runShakes(pose, partialTick);
        final Vector3f turn = pose.last().pose().getNormalizedRotation(new Quaternionf())
            .getEulerAnglesYXZ(new Vector3f());
        if (turn.lengthSquared() > 1.0e-12f) {
            Records.frameLine("camera", "shake %.3f yaw %.3f pitch", Math.toDegrees(turn.y), Math.toDegrees(turn.x));
        }
        PostFx.runFrame(mainCamera, partialTick, new Matrix4f(pose.last().pose()).mul(view), projection);
    }

    /**
     * Takes the frame's state: the partial tick, the camera at the player's eye, the sky.
     *
     * @param deltaTracker the frame timer
     * @param advance      whether game time advances this frame (always, in the stand-in)
     */
    public void extract(final DeltaTracker deltaTracker, final boolean advance) {
        partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        final LocalPlayer player = minecraft.player;
        if (player != null) {
            final Vec3 feet = player.position();
            mainCamera.setup(new Vec3(feet.x, feet.y + EYE_HEIGHT, feet.z), player.getYRot(), player.getXRot());
        }
        skyState.skybox = minecraft.level == null ? null
            : minecraft.level.dimension() == Level.OVERWORLD ? DimensionType.Skybox.OVERWORLD
            : DimensionType.Skybox.NONE;
    }
}

/*
 * Wires the client side of the strike: one guarded install registers the client tick, the
 * disconnect cleanup, the network receivers and each visual seam, each wrapped alone so that one
 * failing seam leaves the others running. Every client tick first settles the skill key, then
 * polls it for a press, then watches the star bridge, and finally advances the active strikes once
 * per step of the level clock. Strike payloads become a new HyperionFx handed to the film, and a
 * disconnect clears all per-world state. frameStart and renderLight are public per-frame entry
 * points, each behind its own guard.
 */
package dev.ss22.hyperion.client;

import com.mojang.blaze3d.vertex.PoseStack;

import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.client.magic.SkillKeys;
import cyou.rimuru.rimulib.client.magic.SkillTuning;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.client.render.PostFx;
import cyou.rimuru.rimulib.skill.SkillHolder;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.HyperionCasting;
import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionSkill;
import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.StarBridge;
import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.render.HyperionShaderPacks;
import dev.ss22.hyperion.client.render.HyperionStarRenderer;
import dev.ss22.hyperion.client.render.HyperionVisuals;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;
import dev.ss22.hyperion.net.HyperionFxPayload;
import dev.ss22.hyperion.net.HyperionStarLockPayload;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;

/**
 * The client face of SS-22 Hyperion: hook registration, the strike
 * visuals, and the skill key.
 *
 * The skill key is moved to M when it still sits on a default
 * ({@code B}, {@code V}, {@code M} or an unnamed key); a key the player
 * chose stays where it is. If the remote gives no key at all, SS-22 makes
 * its own via {@link RemoteKey}. The move is retried for a bounded number
 * of ticks and never again after it settles.
 */
public final class HyperionClient implements ClientModInitializer {

    /**
     * Guards install so a second call registers nothing twice.
     */
    private static boolean hooked;

    @Override
    public void onInitializeClient() { install(); }

    /** Idempotent: fabric entrypoint, and a call for anyone who owns tick order. */
    public static void install() {
        if (hooked) return;
        hooked = true;
        // One tick handler does everything, so key handling always runs before the strikes advance
        // within the same tick.
        ClientTickEvents.END_CLIENT_TICK.register(HyperionClient::tickStrikes);
        // Clears strike, film, star and render state, so nothing from the old world reaches the
        // next connection.
        ClientPlayConnectionEvents.DISCONNECT.register((packetListener, minecraftClient) -> forget());
        // each seam guards only its own work: one going down must not take
        // the others with it
        camera();
        receive();
        postChain();
        film();
        badge();
        // the picker's stars and the custom-star plate in the remote's menu
        starStage();
        starPlate();
    }

    /**
     * The custom-star plate in the remote's menu. One seam, guarded alone:
     * the plate going down must not touch the strikes.
     */
    private static void starPlate() {
        if (HyperionGuard.broken("star-plate")) return;
        try { CustomStarPanel.install(); } catch (Throwable t) { HyperionGuard.fail("star-plate", "the custom-star plate in the remote's menu", t); }
    }

    /**
     * The picker's stars, drawn at the end of the frame. One seam, guarded
     * alone.
     */
    private static void starStage() {
        if (HyperionGuard.broken("star-stage")) return;
        try { LevelRenderEvents.COLLECT_SUBMITS.register(HyperionStarRenderer::collectStars); }
        catch (Throwable t) { HyperionGuard.fail("star-stage", "the picker's stars at the end of the frame", t); }
    }

    /**
     * The skill's badge: the radius of the locked star if one is locked,
     * otherwise the radius for the current power, shown in its ink and
     * spectrum.
     */
    private static void badge() {
        // The label starts with a section-sign colour code taken from inkFor, wraps the spectrum
        // text in brackets, and ends with the reset code.
        HyperionSkill.badge(() -> {
            float power = SkillTuning.power(HyperionSkill.INSTANCE);
            int star = HyperionStarsClient.locked();
            // A negative locked index means no star is locked, so the radius comes from the tuned
            // power instead.
            float r = star >= 0 ? HyperionStars.radius(star) : HyperionCasting.radiusOf(power);
            return " \u00a7" + HyperionVisuals.inkFor(r) + "[" + HyperionVisuals.spectrum(r) + "]\u00a7r";
        });
    }

    private static void camera() {
        try { HyperionCamera.install(); } catch (Throwable t) { HyperionGuard.fail("camera", "the camera shake hook", t); }
    }

    /** Own slot on the post chain, under our name. */
    private static void postChain() {
        // The post chain gets a capture callback and a per-frame callback; screenFx carries its
        // own guard, so a later failure inside it never reaches this catch.
        try { PostFx.register("shooting_star_ss22", HyperionPostFx::capture, HyperionClient::screenFx); }
        // the flash is the only casualty, but it earns a warning
        catch (Throwable t) { HyperionMod.LOG.warn("SS-22 Hyperion couldn't join the post chain; strikes land without a flash.", t); }
    }

    private static void film() {
        try { HyperionFilm.install(); }
        catch (Throwable t) { HyperionGuard.fail("film", "the cutscene hooks", t); }
    }

    /** The screen effects for one frame, guarded on their own. */
    private static void screenFx(Camera camera, float partialTick) {
        if (HyperionGuard.broken("postfx")) return;
        try { HyperionPostFx.frame(partialTick); } catch (Throwable t) { HyperionGuard.fail("postfx", "the screen effects", t); }
    }

    /** Strike broadcasts and star locks in, each handled on the client thread. */
    private static void receive() {
        try {
            // Payload handlers hand their work to the client thread with execute, so start and
            // lock touch the level and strike state only there.
            RimuNetClient.receive(HyperionFxPayload.TYPE, (payload, context) -> context.client().execute(() -> start(payload)));
            RimuNetClient.receive(HyperionStarLockPayload.TYPE, (payload, context) -> context.client().execute(() -> HyperionStarsClient.lock(payload.star(), payload.id())));
        } catch (Throwable t) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't hook its visuals; strikes still happen without a show.", t);
        }
    }

    /** Key handling, the star bridge, then one tick for every active strike. */
    private static void tickStrikes(Minecraft minecraft) {
        moveKey();
        probeKey();
        StarBridge.watch();
        ClientLevel level = minecraft.level;
        // Resetting lastClock lets the first tick of the next strike run even when the clock reads
        // the same value as before.
        if (level == null || HyperionFx.ACTIVE.isEmpty()) {
            lastClock = Long.MIN_VALUE;
            return;
        }
        // strikes tick once per step of the level's clock, so a paused or
        // stopped clock doesn't advance them
        long clock = level.getOverworldClockTime();
        if (clock == lastClock) return;
        lastClock = clock;
        // Iterates a snapshot, so any change to ACTIVE made during a tick only shows up on the
        // next pass.
        for (HyperionFx active : List.copyOf(HyperionFx.ACTIVE)) active.tick(level);
    }

    /**
     * Last overworld clock value the strikes were ticked at; MIN_VALUE means none yet.
     */
    private static long lastClock = Long.MIN_VALUE;

    /**
     * Selects the skill on a fresh press or a click of its key, when the
     * player holds the skill and no screen is open.
     */
    private static void probeKey() {
        KeyMapping key = SkillKeys.of(HyperionSkill.INSTANCE);
        if (key == null) return;
        boolean down = key.isDown();
        // A press is an up-to-down edge between ticks, so holding the key selects only once.
        boolean pressed = down && !keyWasDown;
        keyWasDown = down;
        // consumeClick runs on every tick before any early return, so queued clicks are drained
        // even when the skill is not held or a screen is open.
        boolean clicked = key.consumeClick();
        if (!pressed && !clicked) return;
        Minecraft minecraft = Minecraft.getInstance();
        SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
        boolean holding = minecraft.player != null && set != null && SkillHolder.holds(minecraft.player, set);
        if (!holding || minecraft.gui.screen() != null) return;
        ClientSkills.select(HyperionSkill.INSTANCE);
        // Logs only the first successful select in the session; the flag is never reset.
        if (!selectedOnce) {
            HyperionMod.LOG.info("SS-22 Hyperion selects on its key again ({}).", key.getTranslatedKeyMessage().getString());
            selectedOnce = true;
        }
    }

    private static boolean selectedOnce, keyWasDown;

    /**
     * Counts retry ticks; Integer.MAX_VALUE marks the key as settled, and the check at the top
     * of moveKey then returns before the increment, so it never overflows.
     */
    private static int keyTries;
    /** The default move: {@code B}, {@code V}, or {@code M} go to M. */
    private static void moveKey() {
        if (keyTries > 400) return; // ~20s of retries, then it stays wherever it is
        keyTries++;
        try {
            KeyMapping key = SkillKeys.of(HyperionSkill.INSTANCE);
            if (key == null) { // no key from the remote: try making our own
                // A null attach leaves keyTries counting, and the next tick tries again.
                if (RemoteKey.attach() == null) return;
                keyTries = Integer.MAX_VALUE;
                HyperionMod.LOG.info("SS-22 Hyperion got no key from the Stellar Remote and made its own (M).");
                return;
            }
            String name = key.getTranslatedKeyMessage().getString();
            // A name beginning with "key.keyboard." is an untranslated key name and counts as a
            // default. A key the player set to G reads "G", which is not in the list, so it
            // settles without moving.
            if (!("B".equalsIgnoreCase(name) || "V".equalsIgnoreCase(name) || "M".equalsIgnoreCase(name) || name.startsWith("key.keyboard."))) { // a key the player chose: leave it as configured
                keyTries = Integer.MAX_VALUE;
                return;
            }
            // Even a key already on M is rebound, and the loop then settles for good.
            SkillKeys.rebind(HyperionSkill.INSTANCE, RemoteKey.key());
            keyTries = Integer.MAX_VALUE; // and it stays
            HyperionMod.LOG.info("SS-22 Hyperion moved its default key from {} to M.", name);
        } catch (Throwable t) {
            // Warns only on the first attempt; later failures retry silently until the 400-tick
            // limit.
            if (keyTries == 1) HyperionMod.LOG.warn("SS-22 Hyperion could not move its default key; it stays on whatever the remote has", t);
        }
    }

    /** The strike's light, guarded on its own. */
    public static void renderLight(SubmitNodeCollector submits, PoseStack pose, float partialTick) {
        // Once the light seam fails, the broken check skips it on every later frame.
        if (HyperionGuard.broken("light")) return;
        try { HyperionStarRenderer.render(submits, pose, partialTick); } catch (Throwable t) { HyperionGuard.fail("light", "the strike's light", t); }
    }

    private static void forget() {
        HyperionFilm.clear();
        HyperionTon618.clear();
        HyperionStarsClient.forget();
        HyperionFx.clear();
        HyperionSkyProgram.release();
        HyperionStarRenderer.release();
    }

    private static void start(HyperionFxPayload payload) {
        // A payload that arrives with no level loaded is dropped.
        if (Minecraft.getInstance().level == null) return;
        // Resetting the diagnostics lets the once-only messages print again for each new strike.
        HyperionDiag.reset();
        HyperionMod.LOG.info("SS-22 Hyperion strike started (Iris pack {}; sky {}; skill {}).",
            HyperionShaderPacks.active() ? "in use" : "off", HyperionShaderPacks.label(),
            StarBridge.installed() ? String.valueOf(StarBridge.skillIndex()) : "not installed");
        // The new strike goes to HyperionFilm.play rather than being ticked here.
        HyperionFilm.play(new HyperionFx(payload));
    }

    /** Per frame: the Iris probe, the sky look, and the frame capture. */
    public static void frameStart(DeltaTracker deltaTracker) {
        if (HyperionGuard.broken("frame")) return;
        try {
            HyperionShaderPacks.update();
            float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
            HyperionSkyProgram.update(partialTick);
            // Each of the two messages prints once, telling apart frames before and after a strike
            // look exists.
            if (HyperionSkyProgram.currentLook() == null) HyperionDiag.once("frame-wait", "frame tick ran with no strike look yet");
            else HyperionDiag.once("frame", "frame tick ran, the strike look is live");
            HyperionGfx.captureFrame(partialTick);
        } catch (Throwable t) {
            HyperionGuard.fail("frame", "the per-frame update", t);
        }
    }
}

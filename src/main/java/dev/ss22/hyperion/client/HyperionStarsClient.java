/*
 * Holds the client's star-lock state and decides whether and how strongly the star overlay shows.
 * showing gates the overlay on the overworld, clear weather, the selected Hyperion skill and no
 * active HyperionFx effect; strength picks day or night for the fade. lock and forget set the
 * locked star index read by the HUD, and lockLeft turns the tick stored at lock time into the
 * countdown fraction.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.skill.SkillHolder;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.HyperionSkill;
import dev.ss22.hyperion.HyperionStars;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side star lock state and overlay visibility.
 */
public final class HyperionStarsClient {
    /**
     * Locked star index into HyperionStars.ALL, or -1 when none.
     */
    private static int locked = -1;
    /**
     * Game tick when the lock was set; 0 if no level was loaded.
     */
    private static long lockedAt;

    private HyperionStarsClient() {
    }

    public static void lock(int index, String id) {
        // An out-of-range index clears the lock instead of storing it.
        locked = index >= 0 && index < HyperionStars.ALL.size() ? index : -1;
        // Index 6 carries a custom star's id, resolved against the local star list.
        if (index == HyperionStars.CUSTOM && id != null && !id.isEmpty()) {
            // For index 6 with an id, the star is looked up by id among custom stars only; no
            // match leaves no lock.
            locked = -1;
            for (int i = 0; i < HyperionStars.ALL.size(); i++) {
                var star = HyperionStars.ALL.get(i);
                if (star.custom() && id.equals(star.id())) {
                    locked = i;
                    break;
                }
            }
        }
        ClientLevel level = Minecraft.getInstance().level;
        lockedAt = level == null ? 0L : level.getGameTime();
    }

    public static int locked() {
        return locked;
    }

    /** Fraction of the lock's 400 ticks remaining. */
    public static float lockLeft(float tickDelta) {
        ClientLevel level = Minecraft.getInstance().level;
        if (locked < 0 || level == null) return 0f;
        // Linear over 400 ticks: 100 ticks after locking gives 0.75, and it stays at 0 once the
        // time is past.
        return (float) Math.max(0, Math.min(1, 1.0 - ((double) level.getGameTime() + tickDelta - lockedAt) / HyperionStars.LOCK_TICKS));
    }

    /** Whether the player holds the Hyperion skill and has it selected. */
    public static boolean holding() {
        var client = Minecraft.getInstance();
        if (client.player == null) return false;
        // Errors from the skills layer are caught so a broken or absent dependency hides the
        // overlay instead of crashing the frame.
        try {
            SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
            return set != null && SkillHolder.holds(client.player, set)
                    && ClientSkills.selected(set) == HyperionSkill.INSTANCE;
        } catch (LinkageError | RuntimeException ignored) {
            // Without a working skills layer there is no holder.
            return false;
        }
    }

    public static boolean showing() {
        ClientLevel level = Minecraft.getInstance().level;
        return level != null && level.dimension() == Level.OVERWORLD
                && (level.isDarkOutside() || level.isBrightOutside())
                && !level.isRaining()
                && holding()
                && HyperionFx.ACTIVE.isEmpty();
    }

    /** 0..1 overlay strength: the day value when bright outside, else the night value. */
    public static float strength(float tickDelta) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return 0f;
        return level.isBrightOutside() ? day(tickDelta) : night(tickDelta);
    }

    /** Daytime strength from the sun angle, faded by rain. */
    public static float day(float tickDelta) {
        var client = Minecraft.getInstance();
        if (client.level == null) return 0f;
        try {
            float sunAngle = client.gameRenderer.mainCamera().attributeProbe()
                    .getValue(EnvironmentAttributes.SUN_ANGLE, tickDelta);
            // The sun angle is in degrees; the factor converts to radians. Strength is 1 while cos
            // ≥ 0.1 and 0 at cos ≤ −0.05, fading between.
            float sun = Math.max(0f, Math.min(1f, ((float) Math.cos(sunAngle * Mth.DEG_TO_RAD) + 0.05f) / 0.15f));
            // Full rain multiplies strength by 0.
            return sun * (1f - client.level.getRainLevel(tickDelta));
        } catch (LinkageError | RuntimeException ignored) {
            // Fallback when the environment attribute cannot be read.
            return client.level.isBrightOutside() && !client.level.isRaining() ? 1f : 0f;
        }
    }

    /** Night-time strength from star brightness, faded by rain. */
    public static float night(float tickDelta) {
        var client = Minecraft.getInstance();
        if (client.level == null) return 0f;
        try {
            float star = client.gameRenderer.mainCamera().attributeProbe()
                    .getValue(EnvironmentAttributes.STAR_BRIGHTNESS, tickDelta);
            // Star brightness is amplified 2.2 times: 0.25 in dry weather gives 0.55, and anything
            // from about 0.46 up is full strength.
            return Math.max(0f, Math.min(1f, star * 2.2f * (1f - client.level.getRainLevel(tickDelta))));
        } catch (LinkageError | RuntimeException ignored) {
            return client.level.isDarkOutside() && !client.level.isRaining() ? 1f : 0f;
        }
    }

    /** Where star {@code index} stands right now. */
    public static Vec3 direction(int index) {
        ClientLevel level = Minecraft.getInstance().level;
        // Without a level the star's position at clock 0 is returned.
        return HyperionStars.direction(index, level == null ? 0.0 : level.getOverworldClockTime());
    }

    /** Clears the current lock. */
    public static void forget() {
        locked = -1;
    }
}

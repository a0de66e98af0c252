/*
 * Runs one client-side impact show, built from a network payload and registered in the shared
 * ACTIVE list as soon as it is constructed. Each call to tick advances the age by one and plays
 * timed sound cues: descent cues before impact, a single volley at impact, then aftermath cues,
 * until the show removes itself. Timings are written in show-clock ticks and converted to real
 * ages through at(), so the pace derived from the skill speed stretches or compresses every cue
 * together. Sky and render code read per-frame parameters through look, draw and fogTint; the
 * newest show is the last element of ACTIVE.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.magic.SkillTuning;

import dev.ss22.hyperion.HyperionSkill;
import dev.ss22.hyperion.HyperionSounds;
import dev.ss22.hyperion.client.render.HyperionGlowBatch;
import dev.ss22.hyperion.client.render.HyperionVisuals;
import dev.ss22.hyperion.client.sky.HyperionLook;
import dev.ss22.hyperion.net.HyperionFxPayload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class HyperionFx {
    /**
     * Added by the constructor and removed by finish and clear. The copy-on-write list lets code
     * iterate it while tick removes a finished show.
     */
    public static final List<HyperionFx> ACTIVE = new CopyOnWriteArrayList<>();

    /**
     * Both are show-clock ticks rather than real ages; code that compares them with the age
     * converts them with at() first.
     */
    private static final int IMPACT = 636;
    private static final int DURATION = 806;

    private final Vec3 target;
    private final long seed;
    private final int ground;
    private final float radius;
    private final boolean collapse;
    private final int star;
    private final String customName;
    private final int clazz;
    private final int nebula;
    /**
     * Ticks to add to the current time of day to reach 18000, or zero when it is already dark;
     * look() scales this down by the show's envelopes.
     */
    private final long toNight;
    private final HyperionVisuals visuals;
    private final RandomSource random = RandomSource.create();

    private int age;
    /**
     * Show-clock ticks per real tick, and always at least 0.07.
     */
    private final float pace;
    private boolean finished;
    private boolean filmed;

    public boolean isFilmed() {
        return this.filmed;
    }

    void markFilmed() {
        this.filmed = true;
    }

    public HyperionFx(HyperionFxPayload payload) {
        this.target = payload.target();
        this.seed = payload.seed();
        this.ground = payload.ground();
        this.radius = payload.radiusBlocks();
        this.collapse = payload.collapse();
        this.star = payload.star();
        // A null name is stored as empty, so customName() never returns null.
        this.customName = payload.name() == null ? "" : payload.name();
        this.clazz = payload.clazz();
        this.nebula = payload.nebula();
        this.visuals = new HyperionVisuals(this);
        // With no level loaded, the time is taken as 6000. floorMod keeps dayTime within 0..23999
        // even when the clock value is negative.
        long dayTime = Minecraft.getInstance().level == null ? 6000L
                : Math.floorMod(Minecraft.getInstance().level.getOverworldClockTime(), 24000L);
        boolean alreadyDark = dayTime >= 13000L && dayTime < 23000L;
        // For example, dayTime 6000 gives 12000, and dayTime 23500 gives floorMod(-5500, 24000) =
        // 18500. Any time from 13000 to 22999 counts as dark and gives 0.
        this.toNight = alreadyDark ? 0L : Math.floorMod(18000L - dayTime, 24000L);
        // Per-skill speed from the tuning library; normal speed when it is unavailable.
        float speed;
        try {
            speed = SkillTuning.speed(HyperionSkill.INSTANCE);
        } catch (RuntimeException | LinkageError ignored) {
            speed = 1f;
        }
        // With speed 1 the pace is 1.4, so the impact lands at age at(636) = ceil(454.29) = 455.
        // The 0.05 floor keeps the pace positive, so at() never divides by zero or a negative.
        this.pace = 1.4f * Math.max(0.05f, speed);
        // Registration happens here, so a constructed show is live immediately and needs no
        // separate start call.
        ACTIVE.add(this);
    }

    void tick(ClientLevel level) {
        if (this.finished) {
            return;
        }
        int age = this.age;
        // This is the first real age whose show clock reaches IMPACT. The impact volley plays only
        // on that exact age, and descend and aftermath split the ages on either side of it.
        int impactAge = at(IMPACT);
        if (age < impactAge) {
            descend(level, age);
        } else if (age == impactAge) {
            play(level, HyperionSounds.BOOM, this.target, 1f, 0.6f);
            play(level, HyperionSounds.BOOM, this.target, 0.9f, 0.34f);
            play(level, HyperionSounds.BURST, this.target, 0.95f, 1f);
            play(level, HyperionSounds.BURST, this.target, 0.6f, 0.5f);
            play(level, SoundEvents.GENERIC_EXPLODE.value(), this.target, 1f, 0.55f);
            play(level, SoundEvents.LIGHTNING_BOLT_IMPACT, this.target, 0.9f, 0.5f);
            play(level, SoundEvents.WARDEN_SONIC_BOOM, this.target, 0.85f, 0.4f);
        } else {
            aftermath(level, age);
        }
        // The age is incremented after the cues, so the first tick runs with age 0 and matches
        // descend's at(0) cue.
        this.age++;
        int tail = this.collapse ? 700 : 600;
        // The show ends at the later of DURATION and impact plus the tail. At pace 1.4 that is
        // max(576, 455 + 429) = 884, so finish runs once the age reaches 885; with collapse it is
        // 455 + 500 = 955.
        int settle = Math.max(at(DURATION), at(IMPACT) + at(tail));
        if (this.age > settle) {
            finish();
        }
    }

    private void finish() {
        // Setting the flag makes later tick calls return at once, even from a caller that still
        // holds this instance.
        this.finished = true;
        ACTIVE.remove(this);
    }

    /** Stops and drops every running show. */
    public static void clear() {
        // Flags are set before the list is emptied, so any code still holding a show sees it as
        // finished.
        for (HyperionFx fx : ACTIVE) {
            fx.finished = true;
        }
        ACTIVE.clear();
    }

    public Vec3 target() {
        return this.target;
    }

    // --- Visual-facing accessors -------------------------------------------

    /** Show clock: age plus partial tick, scaled by the pace. */
    public float clock(float pt) {
        // For example, age 10 with partial tick 0.5 at pace 1.4 gives 14.7.
        return (this.age + pt) * this.pace;
    }

    /** Tick age at which the show clock reaches {@code ticks}. */
    public int at(int ticks) {
        // This is the inverse of clock, rounded up so that clock(0) at the returned age is at
        // least ticks. For example, 636 / 1.4 = 454.29 becomes 455, where the clock reads 637.
        return (int) Math.ceil((double) ticks / this.pace);
    }

    /** Unscaled age in ticks plus the partial tick. */
    public float elapsed(float pt) {
        return this.age + pt;
    }

    public int showTick() {
        // The show clock truncated to a whole number at partial tick 0. fogTint compares it
        // directly with IMPACT because both are in show-clock units.
        return (int) clock(0f);
    }

    public float radius() {
        return this.radius;
    }

    public boolean collapse() {
        return this.collapse;
    }

    public int star() {
        return this.star;
    }

    public String customName() {
        return this.customName;
    }

    public int clazz() {
        return this.clazz;
    }

    public int nebula() {
        return this.nebula;
    }

    public int spectralClass() {
        // A negative clazz means no class was given, so one is derived from the radius.
        return this.clazz >= 0 ? this.clazz : HyperionVisuals.spectralClass(this.radius);
    }

    public int ground() {
        return this.ground;
    }

    public int seed() {
        // Keeps only the low 16 bits, so the result is always in the range 0..65535.
        return (int) (this.seed & 0xffff);
    }

    public HyperionVisuals visuals() {
        return this.visuals;
    }

    public double starSpeed(float pt) {
        return this.visuals.starSpeed(pt);
    }

    public boolean finished() {
        return this.finished;
    }

    /** Most recently started live show, or null when none is running. */
    public static HyperionFx top() {
        // The last element is the most recently constructed show that is still live.
        return ACTIVE.isEmpty() ? null : ACTIVE.get(ACTIVE.size() - 1);
    }

    /** Fog tint for the latest show; neutral grey when none is running. */
    public static float[] fogTint() {
        // The showTick() value and the thresholds here are show-clock ticks. Before impact the tint
        // moves linearly from (0.045, 0.03, 0.07) toward (0.135, 0.055, 0.04); for example, p 318
        // gives g 0.5 and (0.09, 0.0425, 0.055).
        if (ACTIVE.isEmpty()) {
            return new float[] {0.5f, 0.5f, 0.5f};
        }
        int p = ACTIVE.get(ACTIVE.size() - 1).showTick();
        if (p < IMPACT) {
            float g = p / (float) IMPACT;
            return new float[] {0.045f + 0.09f * g, 0.03f + 0.025f * g, 0.07f - 0.03f * g};
        }
        int a = p - IMPACT;
        // For the first 40 show ticks after impact, red and green drop from 0.16 and 0.06 toward
        // 0.08 and 0.04. After that the tint holds the constant below.
        if (a <= 40) {
            float b = a / 40f;
            return new float[] {0.16f - 0.08f * b, 0.06f - 0.02f * b, 0.025f};
        }
        return new float[] {0.09f, 0.045f, 0.025f};
    }

    /** Every sky parameter for one frame. */
    public HyperionLook look(float pt, Vec3 eye) {
        float cp = clock(pt); // paced show clock
        // Each smooth argument crosses 0 to 1 over a window of the show clock. For sustain that
        // window runs from 381.6 to 553.32, for rise from 8 to 53, and for fall from 746 to 806,
        // where fall is the complement.
        float sustain = HyperionVisuals.smooth((cp - 381.6f) / 171.72f);
        float rise = HyperionVisuals.smooth((cp - 8f) / 45f);
        float fall = 1f - HyperionVisuals.smooth((cp - 746f) / 60f);
        float grade = rise * fall;
        float stars = grade * (1f - 0.75f * sustain);

        float burn = HyperionVisuals.smooth((cp - 50f) / 70f)
                * (1f - HyperionVisuals.smooth((cp - 300f) / 80f));
        // Two decays start at impact: a sharp one with time constant 5.5 and a slower one with 22.
        // Together they give 1.55 at IMPACT and nothing before it.
        float flash = 1.3f * pulse(cp, IMPACT, 5.5f) + 0.25f * pulse(cp, IMPACT, 22f);
        float veil = HyperionVisuals.smooth((cp - 644f) / 35f)
                * (1f - HyperionVisuals.smooth((cp - 806f) / 65f));
        float halo = HyperionVisuals.smooth((cp - 671f) / 40f)
                * (1f - HyperionVisuals.smooth((cp - 776f) / 40f));

        // Sun direction: the falling star before impact, then a point above the target.
        Vec3 sunWorld = cp < IMPACT ? visuals().star(cp) : this.target.add(0, this.radius * 0.35f, 0);
        Vec3 sunTo = sunWorld.subtract(eye);
        // If the eye sits on the sun point, normalizing a near-zero vector is avoided and the
        // direction falls back to straight up.
        Vec3 sunDir = sunTo.length() < 1.0e-6 ? new Vec3(0, 1, 0) : sunTo.normalize();
        float bloom;
        float drive;
        if (cp < IMPACT) {
            // far runs from 1 at clock 0 to 0 at impact. For example, cp 318 gives far 0.5 and
            // arrival 0.3 + 0.7 × 0.125 = 0.3875.
            float far = (float) Mth.clamp((IMPACT - cp) / (double) IMPACT, 0.0, 1.0);
            float arrival = 0.3f + 0.7f * (float) Math.pow(far, 3.0);
            bloom = arrival * HyperionVisuals.smooth((cp - 20f) / 25f) + 1.2f * sustain;
            drive = sustain;
        } else {
            // After impact, bloom decays from 1.5 with a time constant of 32 show ticks; for
            // example, cp 668 gives about 0.55. drive drops to a fixed 0.1.
            bloom = 1.5f * (float) Math.exp(-(cp - IMPACT) / 32.0);
            drive = 0.1f;
        }

        float darkLand = grade * (1f - 0.55f * sustain) * 0.85f;
        // Most outputs are multiplied by reach. drive, sunDir and the tail direction are not, so
        // those still reach distant viewers.
        float reach = skyReach(eye, cp);
        // Time-of-day shift toward night, eased in with the show and released at its end.
        double timeShift = (double) this.toNight * rise * reach;
        float release = 1f - fall;
        // Both 0 and 24000 leave the time of day unchanged, so as fall releases the shift, it
        // moves the shorter way around the clock. For example, 18500 with release 0.5 becomes
        // 18500 + 5500 × 0.5 = 21250, while 10000 becomes 5000.
        if (timeShift >= 12000) {
            timeShift += (24000 - timeShift) * release;
        } else {
            timeShift *= 1.0 - release;
        }
        // Only the low 10 bits of the seed are passed to the look.
        return new HyperionLook(grade * reach, stars * reach, burn * reach, veil * reach, halo * reach,
                flash * reach, sunDir, bloom * reach, drive, visuals.tailDirection(cp),
                darkLand * reach, this.seed & 0x3ff, (float) timeShift);
    }

    /** Full near the target and fading with horizontal distance, except during the middle of the
     * descent, when it reaches everywhere. */
    private float skyReach(Vec3 eye, float cp) {
        // Uses horizontal distance only, with the smooth argument crossing 0 to 1 between 900 and
        // 2000 blocks. The temporal window rises from clock 54 to 126 and falls from 545 to 590;
        // taking the max lets either one give full reach.
        float spatial = 1f - HyperionVisuals.smooth((Math.hypot(eye.x - this.target.x, eye.z - this.target.z) - 900.0) / 1100.0);
        float temporal = HyperionVisuals.smooth((cp - 54f) / 72f)
                * (1f - HyperionVisuals.smooth((cp - 545f) / 45f));
        return Math.max(spatial, temporal);
    }

    private static float pulse(float cp, float at, float tau) {
        // Returns 0 before at, 1 exactly at at, then e^(-Δ/tau); for example, with tau 5.5 it is
        // about 0.37 at 5.5 ticks past.
        return cp < at ? 0f : (float) Math.exp(-(double) (cp - at) / tau);
    }

    public void draw(HyperionGlowBatch batch, HyperionGlowBatch atmosphere, float pt, double fade,
                     HyperionVisuals.Land land) {
        // Visuals receive the paced show clock rather than the real age.
        this.visuals.draw(batch, atmosphere, clock(pt), fade, land);
    }

    // --- Cinema ------------------------------------------------------------

    private void descend(ClientLevel level, int age) {
        if (!HyperionFilm.playing()) {
            // Descent sounds only play while a film is running.
            return;
        }
        // Position of the falling star, used for the recurring hum.
        Vec3 starPos = this.visuals.star(clock(0f));
        // at(0) is always 0, so this runs on the first tick. The return after it also skips the
        // five-tick hum on age 0.
        if (age == at(0)) {
            play(level, HyperionSounds.MARK, this.target, 1f, 1f);
            play(level, HyperionSounds.MARK, this.target, 0.62f, 0.5f);
            play(level, SoundEvents.RESPAWN_ANCHOR_CHARGE, this.target, 0.85f, 0.55f);
            play(level, HyperionSounds.RISER, this.target, 0.9f, 1f);
            play(level, HyperionSounds.WIND, this.target, 0.7f, 0.8f);
            if (this.collapse) {
                play(level, HyperionSounds.HUM, this.target, 0.78f, 0.42f);
                play(level, HyperionSounds.MARK, this.target, 0.46f, 0.36f);
                play(level, SoundEvents.SCULK_BLOCK_CHARGE, this.target, 0.62f, 0.5f);
                play(level, SoundEvents.WARDEN_SONIC_CHARGE, this.target, 0.38f, 0.4f);
            }
            return;
        }
        if (age == at(8)) {
            play(level, HyperionSounds.MARK, this.target, 0.34f, 0.7f);
            if (this.collapse) {
                play(level, HyperionSounds.CRACK, this.target, 0.44f, 0.55f);
            }
        }
        if (this.collapse && age == at(288)) {
            play(level, HyperionSounds.CRACK, this.target, 0.9f, 1.15f);
            play(level, HyperionSounds.BURST, this.target, 0.52f, 0.42f);
            play(level, SoundEvents.SCULK_SHRIEKER_SHRIEK, this.target, 0.44f, 0.6f);
        }
        if (age == at(26)) {
            play(level, HyperionSounds.WIND, this.target, 0.8f, 0.85f);
            play(level, HyperionSounds.RISER, this.target, 0.6f, 0.9f);
        }
        if (age == at(84)) {
            play(level, SoundEvents.ELYTRA_FLYING, this.target, 0.8f, 0.85f);
            play(level, SoundEvents.BEACON_ACTIVATE, this.target, 0.55f, 0.5f);
            play(level, HyperionSounds.RISER, this.target, 0.7f, 1.2f);
        }
        if (age == at(126)) {
            play(level, HyperionSounds.HUM, this.target, 0.8f, 0.5f);
            play(level, SoundEvents.ENDER_DRAGON_AMBIENT, this.target, 0.7f, 0.4f);
        }
        if (age == at(172)) {
            play(level, HyperionSounds.BOOM, this.target, 0.9f, 0.45f);
            play(level, HyperionSounds.RISER, this.target, 1f, 1.4f);
            play(level, SoundEvents.WARDEN_SONIC_CHARGE, this.target, 0.7f, 0.7f);
            play(level, SoundEvents.ELYTRA_FLYING, this.target, 0.6f, 1.1f);
        }
        // Each cue compares the age with at(n) for equality and fires once, because the age
        // advances by one. At a high pace two neighbouring cues can round to the same age; here
        // first is then true, and only the louder pair plays.
        if (age == at(192) || age == at(196)) {
            // Two bursts; the first is louder and carries the thunder.
            boolean first = age == at(192);
            play(level, HyperionSounds.BURST, this.target, first ? 1f : 0.45f, 1.3f);
            play(level, HyperionSounds.BURST, this.target, first ? 0.7f : 0.3f, 0.65f);
            if (first) {
                play(level, SoundEvents.LIGHTNING_BOLT_IMPACT, this.target, 0.95f, 0.9f);
                play(level, SoundEvents.LIGHTNING_BOLT_THUNDER, this.target, 0.8f, 1.55f);
            }
        }
        if (age == at(200)) {
            play(level, HyperionSounds.TITLE, this.target, 1f, 1f);
        }
        if (age == at(250)) {
            play(level, HyperionSounds.HUM, this.target, 1f, 0.55f);
            play(level, SoundEvents.ENDER_DRAGON_AMBIENT, this.target, 0.8f, 0.32f);
            play(level, SoundEvents.WARDEN_HEARTBEAT, this.target, 0.7f, 0.5f);
            play(level, SoundEvents.BEACON_ACTIVATE, this.target, 0.4f, 0.35f);
        }
        if (age == at(316) || age == at(320)) {
            // Two booms; the first is louder and carries the extra layers.
            boolean first = age == at(316);
            play(level, HyperionSounds.BOOM, this.target, first ? 1f : 0.45f, 0.7f);
            play(level, HyperionSounds.BOOM, this.target, first ? 0.8f : 0.34f, 0.42f);
            if (first) {
                play(level, SoundEvents.WARDEN_SONIC_BOOM, this.target, 1f, 0.65f);
                play(level, SoundEvents.ENDER_DRAGON_GROWL, this.target, 0.65f, 0.4f);
                play(level, SoundEvents.SCULK_SHRIEKER_SHRIEK, this.target, 0.6f, 0.55f);
            }
        }
        if (age == at(380)) {
            play(level, HyperionSounds.WIND, this.target, 1f, 0.9f);
            play(level, SoundEvents.ELYTRA_FLYING, this.target, 0.85f, 0.95f);
        }
        if (age == at(436)) {
            play(level, HyperionSounds.WIND, this.target, 1f, 0.7f);
            play(level, HyperionSounds.HUM, this.target, 0.9f, 0.6f);
            play(level, SoundEvents.WARDEN_HEARTBEAT, this.target, 0.8f, 0.45f);
        }
        if (age == at(500)) {
            play(level, HyperionSounds.RISER, this.target, 1f, 0.8f);
            play(level, SoundEvents.WARDEN_HEARTBEAT, this.target, 0.9f, 0.55f);
        }
        if (age == at(596)) {
            play(level, HyperionSounds.BOOM, this.target, 1f, 0.5f);
            play(level, HyperionSounds.WIND, this.target, 1f, 0.85f);
            play(level, SoundEvents.SCULK_BLOCK_CHARGE, this.target, 0.7f, 0.5f);
        }
        if (age == at(620)) {
            play(level, HyperionSounds.RISER, this.target, 1f, 1.1f);
            play(level, SoundEvents.WARDEN_SONIC_CHARGE, this.target, 0.9f, 0.8f);
        }
        // A hum follows the falling star every five ticks.
        if (age % 5 == 0) {
            play(level, HyperionSounds.HUM, starPos, 0.45f, 0.92f + this.random.nextFloat() * 0.16f);
        }
    }

    private void aftermath(ClientLevel level, int age) {
        // sinceImpact counts real ticks since the impact age. The cues at raw values 2 through 160
        // are not paced, while the collapse cues go through at(); at pace 1.4 the 175 beat lands at
        // sinceImpact 125.
        int sinceImpact = age - at(IMPACT);
        if (sinceImpact == 2) {
            play(level, HyperionSounds.CRACK, this.target, 1f, 0.9f);
            play(level, HyperionSounds.BOOM, this.target, 0.42f, 0.30f);
        } else if (sinceImpact == 4) {
            play(level, HyperionSounds.SIZZLE, this.target, 1.6f, 1f);
        } else if (sinceImpact == 30) {
            play(level, HyperionSounds.HUM, this.target, 1.4f, 1f);
        } else if (sinceImpact == 60) {
            play(level, SoundEvents.SCULK_SHRIEKER_SHRIEK, this.target, 0.7f, 0.4f);
        } else if (sinceImpact == 120) {
            play(level, HyperionSounds.HUM, this.target, 0.9f, 0.85f);
        } else if (sinceImpact == 160) {
            play(level, HyperionSounds.DUSK, this.target, 1f, 1f);
            play(level, HyperionSounds.AFTER, this.target, 0.9f, 1f);
        }
        if (!this.collapse) {
            return;
        }
        // Collapse only: three rising choir beats, each followed shortly by a burst.
        int[] choirAges = new int[] {175, 205, 235};
        for (int k = 0; k < choirAges.length; k++) {
            if (sinceImpact == at(choirAges[k])) {
                // Across k = 0, 1 and 2, the riser pitch steps through 0.65, 0.87 and 1.09, and
                // the hum pitch steps through 0.4, 0.5 and 0.6.
                float pitchScale = 0.65f + 0.22f * k;
                play(level, HyperionSounds.RISER, this.target, 0.72f, pitchScale);
                play(level, HyperionSounds.HUM, this.target, 0.85f, 0.40f + 0.10f * k);
                play(level, SoundEvents.WARDEN_SONIC_CHARGE, this.target, 0.55f, pitchScale);
                play(level, SoundEvents.SCULK_BLOCK_CHARGE, this.target, 0.48f, 0.55f);
            }
            if (sinceImpact == at(choirAges[k]) + 4) {
                play(level, HyperionSounds.BURST, this.target, 0.4f + 0.10f * k, 0.38f);
                play(level, SoundEvents.WARDEN_HEARTBEAT, this.target, 0.7f, 0.42f);
            }
        }
        // Final collapse: crack, then the deep boom and its trailing hum.
        if (sinceImpact == at(265)) {
            play(level, HyperionSounds.CRACK, this.target, 1f, 0.72f);
            play(level, SoundEvents.SCULK_SHRIEKER_SHRIEK, this.target, 0.66f, 0.45f);
        }
        if (sinceImpact == at(270)) {
            play(level, HyperionSounds.BOOM, this.target, 1f, 0.24f);
            play(level, HyperionSounds.DUSK, this.target, 0.82f, 0.52f);
            play(level, HyperionSounds.SIZZLE, this.target, 0.74f, 0.62f);
            play(level, SoundEvents.ENDER_DRAGON_GROWL, this.target, 0.72f, 0.30f);
            play(level, SoundEvents.WARDEN_SONIC_BOOM, this.target, 0.60f, 0.45f);
        }
        // The trailing hum follows 12 real ticks after the deep boom, whatever the pace.
        if (sinceImpact == at(270) + 12) {
            play(level, HyperionSounds.HUM, this.target, 1.05f, 0.34f);
        }
        // At pace 1.4 this is sinceImpact 443, inside the collapse tail of at(700) = 500 ticks.
        if (sinceImpact == at(620)) {
            play(level, HyperionSounds.AFTER, this.target, 0.92f, 0.7f);
            play(level, HyperionSounds.HUM, this.target, 0.7f, 0.5f);
        }
    }

    /**
     * Plays a sound: listener-relative and unattenuated while a film is running, otherwise at the
     * given position with linear falloff.
     */
    private static void play(ClientLevel level, SoundEvent event, Vec3 pos, float volume, float pitch) {
        play(level, event.location(), pos, volume, pitch);
    }

    private static void play(ClientLevel level, Identifier sound, Vec3 pos, float volume, float pitch) {
        SoundManager manager = Minecraft.getInstance().getSoundManager();
        // With no sound manager available, the cue is silently dropped.
        if (manager == null) {
            return;
        }
        if (HyperionFilm.playing()) {
            // Film: relative to the listener, no attenuation, volume capped at 1.
            manager.play(new SimpleSoundInstance(sound, SoundSource.WEATHER, Math.min(1f, volume),
                    pitch, SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.NONE,
                    0.0, 0.0, 0.0, true));
        } else {
            // World: positioned with linear falloff; the volume is scaled up to widen the range.
            manager.play(new SimpleSoundInstance(sound, SoundSource.WEATHER, volume * 16f,
                    pitch, SoundInstance.createUnseededRandom(), false, 0, SoundInstance.Attenuation.LINEAR,
                    pos.x, pos.y, pos.z, false));
        }
    }

    /**
     * The same source drives the hum pitch jitter and is shared with other code in the package.
     */
    RandomSource random() {
        return this.random;
    }
}

/*
 * Keeps the sky model behind star picking: a fixed list of built-in stars, ALL with placed custom
 * stars merged in, each player's uploaded stars in OWN, and each player's held star in LOCKS.
 * Directions come from the overworld time. The daytime star follows an eased sun path, the other
 * built-ins turn with a sidereal clock for an observer on the equator, and custom stars keep a
 * fixed direction. pick finds the star a player is looking at, lock stores it and tells the
 * client, and take spends it. tickAll expires holds every server tick and tells the clients to
 * clear them.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.net.RimuNet;

import dev.ss22.hyperion.net.HyperionStarLockPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The sky Hyperion reads from: the built-in stars, the players' own stars and the
 * stars players currently hold.
 *
 * <p>Star directions follow the game time, and are computed the same way everywhere
 * they are used.</p>
 */
public final class HyperionStars {

    /** How far off, in degrees, a look may be and still pick a star. */
    public static final double PICK_DEGREES = 5.0;

    /** How long a held star stays charged, in game ticks. */
    public static final long LOCK_TICKS = 400L;

    /** Index of Sol in {@link #ALL}, for the clients that only get the index. */
    public static final int SOL = 4;

    /** The index sent for a custom star. */
    public static final int CUSTOM = 6;

    /**
     * Equals the number of built-in stars, which is also the first index a merged custom star gets
     * in ALL and the value of CUSTOM.
     */
    public static final int BASE_SIZE = 6;

    /** The observer stands on the equator. */
    public static final double LATITUDE = 0.0;

    /** The sidereal hour at midnight. */
    private static final double MIDNIGHT_HOUR = 10.0;

    /** How high above the horizon a star has to be before it can be picked at night. */
    public static final double HORIZON = 0.015;

    /** The built-in stars. */
    private static final List<Star> BASE = List.of(
            star("Proxima Centauri", "M5.5V \u00b7 RED DWARF", "4.24 light years", "0.15 Suns across",
                    24.0f, 0xFF7040, 14.49526, -62.67948, 11.13f, false, 0, 0),
            star("Alpha Centauri B", "K1V \u00b7 ORANGE DWARF", "4.37 light years", "0.86 Suns across",
                    44.0f, 0xFFA860, 14.65972, -60.83756, 1.33f, false, 1, 1),
            star("Sirius A", "A1V \u00b7 WHITE MAIN SEQUENCE", "8.60 light years", "1.71 Suns across",
                    280.0f, 0xDCEBFF, 6.75248, -16.71611, -1.46f, false, 3, 3),
            star("Alnitak", "O9.5IAB \u00b7 BLUE SUPERGIANT", "1,260 light years", "20 Suns across",
                    480.0f, 0x9AC4FF, 5.67931, -1.94256, 1.77f, false, 4, 4),
            star("Sol", "G2V \u00b7 YELLOW DWARF", "1 AU \u00b7 8.3 light minutes", "1.00 Suns across",
                    56.0f, 0xFFF0C0, Double.NaN, Double.NaN, -26.74f, true, 2, 2),
            star("Betelgeuse", "M1-2IA-IAB \u00b7 RED SUPERGIANT", "640 light years", "900 Suns across",
                    560.0f, 0xFF7040, 5.91953, 7.40706, 0.5f, false, 0, 0));

    /** The built-ins first, then every placed custom star; indices resolve against this list. */
    public static List<Star> ALL = BASE;

    /** Each player's held star. */
    private static final Map<UUID, Lock> LOCKS = new HashMap<>();

    /** Each player's own stars. */
    private static final Map<UUID, List<CustomStar>> OWN = new HashMap<>();

    /** The most own stars kept for one player. */
    public static final int MAX_OWN = 8;

    private HyperionStars() {
    }

    /**
     * The stored direction is taken at the midnight sidereal hour, and the angular width from the
     * magnitude is converted to radians. The id is empty and hole is -1. ra and dec are kept so
     * that direction can move the star with time; Sol's NaN coordinates make its stored direction
     * straight up.
     */
    private static Star star(final String name, final String spectrum, final String distance,
                             final String size, final float radius, final int colour,
                             final double ra, final double dec, final float magnitude, final boolean daytime,
                             final int clazz, final int nebula) {
        final Vec3 direction = horizon(ra, dec, MIDNIGHT_HOUR);
        // Width and glow come from the magnitude; the glow is lifted by colour and capped at 1.
        final double angular = CustomStar.widthOf(magnitude);
        // For example, if the glow times the colour lift came to 1.3, the stored glow is 1.0.
        final float glow = (float) Math.min(1.0,
                CustomStar.glowOf(magnitude) * CustomStar.lift(colour));
        return new Star("", name, spectrum, distance, size, radius, colour, direction, Math.toRadians(angular),
                daytime, clazz, nebula, -1, glow, false, ra, dec);
    }

    /**
     * The wrapped star gets NaN coordinates and custom set, so direction always returns its stored
     * direction whatever the time.
     */
    public static Star customStar(final CustomStar star) {
        return new Star(star.id(), star.name(), star.spectrumText(), star.distanceText(), star.sizeText(),
                star.radius(), star.colour(), star.direction(), star.angular(), false,
                star.clazz(), star.nebula(), star.hole(), star.glow(), true, Double.NaN, Double.NaN);
    }

    /**
     * Rebuilds {@link #ALL} from the built-ins plus every custom star that is on and
     * placed.
     */
    public static void setCustom(final List<CustomStar> custom) {
        // Null or empty restores the shared BASE list itself.
        if (custom == null || custom.isEmpty()) {
            ALL = BASE;
            return;
        }
        final List<Star> merged = new ArrayList<>(BASE.size() + custom.size());
        merged.addAll(BASE);
        for (final CustomStar star : custom) {
            if (star != null && star.on() && star.placed()) {
                merged.add(customStar(star));
            }
        }
        // When no star was both on and placed, ALL goes back to BASE itself, otherwise to an
        // unmodifiable copy; indices 0 to 5 always stay the built-ins, so SOL and BASE.indexOf
        // stay valid.
        ALL = merged.size() == BASE.size() ? BASE : List.copyOf(merged);
    }

    /** The stars a player has kept. */
    public static List<CustomStar> own(final UUID player) {
        // Gives the stored unmodifiable list, or an empty one, never null.
        final List<CustomStar> kept = OWN.get(player);
        return kept == null ? List.of() : kept;
    }

    /**
     * Records what a player chose to keep: normalised copies, unique by id, at most
     * {@link #MAX_OWN}. Returns what was kept.
     */
    public static List<CustomStar> own(final UUID player, final List<CustomStar> sheet) {
        if (sheet == null || sheet.isEmpty()) {
            OWN.remove(player);
            return List.of();
        }
        final List<CustomStar> kept = new ArrayList<>(Math.min(sheet.size(), MAX_OWN));
        final Set<String> used = new HashSet<>();
        for (final CustomStar star : sheet) {
            // The cap counts kept stars, not sheet entries, so nulls and repeated ids use up no
            // places; the rest of a longer sheet is skipped once eight are kept.
            if (star == null || kept.size() >= MAX_OWN) {
                continue;
            }
            // Normalises a new CustomStar built from the entry, and ids are compared after
            // normalising, so the first star with a given id wins.
            final CustomStar safe = new CustomStar(star).normalise();
            if (used.add(safe.id())) {
                kept.add(safe);
            }
        }
        if (kept.isEmpty()) {
            OWN.remove(player);
        } else {
            // An empty result removes the entry, after which own(player) gives an empty list.
            OWN.put(player, List.copyOf(kept));
        }
        return List.copyOf(kept);
    }

    /**
     * The unit direction a star is in, at the given game time. Straight up for an
     * unknown index.
     */
    public static Vec3 direction(final int starIndex, final double gameTime) {
        // Out-of-range indices give straight up; this includes -1, and CUSTOM whenever no custom
        // star has been merged.
        if (starIndex < 0 || starIndex >= ALL.size()) {
            return new Vec3(0.0, 1.0, 0.0);
        }
        final Star star = ALL.get(starIndex);
        // Daytime stars ignore their stored direction and follow sunDirection.
        if (star.daytime()) {
            return sunDirection(gameTime);
        }
        if (star.custom() || Double.isNaN(star.ra())) {
            // Custom stars and stars without a right ascension stand still.
            return star.direction();
        }
        // Built-ins with coordinates move with the sidereal hour of the given time.
        return horizon(star.ra(), star.dec(), sidereal(gameTime));
    }

    /** The local sidereal hour for the given game time. */
    public static double sidereal(final double gameTime) {
        // Wraps negative times too, e.g. -1000 becomes 23000; tick 18000 gives hour 10, and tick
        // 6000 gives -12 + 10, wrapped to 22.
        final double daytime = (gameTime % 24000.0 + 24000.0) % 24000.0;
        // Midnight (tick 18000) is MIDNIGHT_HOUR; one hour per thousand ticks.
        return (((daytime - 18000.0) / 1000.0 + MIDNIGHT_HOUR) % 24.0 + 24.0) % 24.0;
    }

    /**
     * The direction of a star at the given right ascension (hours) and declination
     * (degrees) at the given sidereal hour, for an observer at {@link #LATITUDE}.
     * Straight up when either coordinate is missing.
     */
    public static Vec3 horizon(final double rightAscension, final double declination, final double hour) {
        if (Double.isNaN(rightAscension) || Double.isNaN(declination)) {
            return new Vec3(0.0, 1.0, 0.0);
        }
        // Fifteen degrees per hour; for example hour 10 with right ascension 10 gives 0, a star on
        // the meridian.
        final double hourAngle = Math.toRadians((hour - rightAscension) * 15.0);
        final double latitude = Math.toRadians(LATITUDE);
        final double dec = Math.toRadians(declination);
        final double decSin = Math.sin(dec);
        final double decCos = Math.cos(dec);
        // y is the sine of the altitude; above the horizon iff y > 0.
        final double altitudeSin = Math.sin(latitude) * decSin + Math.cos(latitude) * decCos * Math.cos(hourAngle);
        // Clamping keeps rounding error inside the sine's range; at latitude 0 this reduces to
        // cos(dec) times cos(hourAngle), so a star of declination 0 on the meridian has altitude
        // 1.
        final double altitude = Math.max(-1.0, Math.min(1.0, altitudeSin));
        final double east = -decCos * Math.sin(hourAngle);
        // Divides by the cosine of the latitude, which is 1 at the equator; with declination 0 and
        // hour angle 0 both east and southZ are 0, and the result is straight up.
        final double southZ = (decSin - Math.sin(latitude) * altitude) / Math.cos(latitude);
        // South maps to minus z, and the result is normalised so that looking can treat dot
        // products as cosines.
        return new Vec3(east, altitude, -southZ).normalize();
    }

    /**
     * The sun's direction for the given game time, following an eased turn through
     * the day.
     */
    public static Vec3 sunDirection(final double gameTime) {
        final double day = (gameTime % 24000.0 + 24000.0) % 24000.0;
        // The fraction of the day since tick 6000: tick 6000 gives 0 and tick 18000 gives 0.5.
        final double turn = ((day - 6000.0) % 24000.0 + 24000.0) % 24000.0 / 24000.0;
        final double raise = sunEase(turn);
        final double angle = Math.toRadians(360.0 * raise);
        // The sun turns in the x-y plane: a raise of 0 points straight up and 0.5 points straight
        // down.
        return new Vec3(-Math.sin(angle), Math.cos(angle), 0.0).normalize();
    }

    /**
     * Maps a fraction of the day to the sun's eased turn: inverts one cubic curve and
     * applies another to the result.
     */
    private static double sunEase(final double turn) {
        // Both pairs of control values add up to 1, so both curves pass through 0.5 at 0.5; that
        // makes turn 0.5 map to 0.5, putting the sun straight down at tick 18000.
        final double risen = 0.362;
        final double down = 0.638;
        // Newton steps towards the parameter where the first curve reaches `turn`.
        double progress = turn;
        for (int i = 0; i < 5; i++) {
            final double got = sunCurve(progress, risen, down);
            final double miss = got - turn;
            if (Math.abs(miss) < 1e-5) {
                break;
            }
            final double slope = sunSlope(progress, risen, down);
            if (slope < 1e-5) {
                break;
            }
            progress = Math.max(0.0, Math.min(1.0, progress - Math.max(-0.25, Math.min(0.25, miss / slope))));
        }
        // Bisection for the same parameter; this is the value that is used.
        double lo = 0.0;
        double hi = 1.0;
        // Sixteen halvings narrow the interval to 1/65536; bisection works because every term of
        // sunSlope is non-negative for these control values, so sunCurve only rises on [0, 1].
        for (int i = 0; i < 16; i++) {
            final double mid = (lo + hi) * 0.5;
            if (sunCurve(mid, risen, down) < turn) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        progress = (lo + hi) * 0.5;
        final double early = 0.241;
        final double late = 0.759;
        return sunCurve(progress, early, late);
    }

    /**
     * A cubic Bezier value with end values 0 and 1 and control values c1 and c2.
     */
    private static double sunCurve(final double t, final double c1, final double c2) {
        final double m = 1.0 - t;
        return 3.0 * m * m * t * c1 + 3.0 * m * t * t * c2 + t * t * t;
    }

    /**
     * The derivative of sunCurve with respect to t.
     */
    private static double sunSlope(final double t, final double c1, final double c2) {
        final double m = 1.0 - t;
        return 3.0 * m * m * c1 + 6.0 * m * t * (c2 - c1) + 3.0 * t * t * (1.0 - c2);
    }

    /**
     * The index of the star nearest the look direction within the tolerance cone,
     * among the day or the night stars; {@code -1} when there is none.
     */
    public static int looking(final Vec3 look, final double limitDegrees, final double gameTime,
                              final boolean day) {
        return looking(look, limitDegrees, gameTime, day, null);
    }

    /**
     * As {@link #looking(Vec3, double, double, boolean)}, but with the sun's direction
     * given; when {@code sun} is {@code null} it is computed from the game time.
     */
    public static int looking(final Vec3 look, final double limitDegrees, final double gameTime,
                              final boolean day, final Vec3 sun) {
        // Starts at the cone's edge, so only stars strictly inside limitDegrees qualify, about
        // 0.9962 for 5 degrees; it assumes look has unit length, as getLookAngle gives.
        double bestCosine = Math.cos(Math.toRadians(limitDegrees));
        int best = -1;
        for (int index = 0; index < ALL.size(); index++) {
            final Star star = ALL.get(index);
            // By day only the daytime star is considered, and at night only the others.
            if (star.daytime() != day) {
                continue;
            }
            // Sol at the given position, if one was passed.
            final Vec3 at = star.daytime() && sun != null ? sun : direction(index, gameTime);
            // HORIZON is the sine of the altitude, so 0.015 is a little under one degree above the
            // horizon.
            if (star.daytime() || !(at.y <= HORIZON)) {
                // Night stars have to be above the horizon; the sun counts anywhere.
                final double cosine = at.dot(look);
                // Strictly greater, so of two equally near stars the lower index wins.
                if (cosine > bestCosine) {
                    bestCosine = cosine;
                    best = index;
                }
            }
        }
        return best;
    }

    public static boolean night(final ServerLevel level) {
        // Both tests need the overworld and no rain; darkness or brightness decides which one
        // holds.
        return level.dimension() == Level.OVERWORLD && level.isDarkOutside() && !level.isRaining();
    }

    public static boolean day(final ServerLevel level) {
        return level.dimension() == Level.OVERWORLD && level.isBrightOutside() && !level.isRaining();
    }

    /** Whether there is a clear overworld sky, by day or by night. */
    public static boolean visible(final ServerLevel level) {
        return day(level) || night(level);
    }

    /** Reads which star a player is pointing at, or {@code null}. */
    public static Star pick(final ServerPlayer player) {
        final ServerLevel level = player.level();
        // Only a clear overworld sky can be read.
        if (!visible(level)) {
            return null;
        }
        // Decides whether only the daytime star or only the night stars in ALL are searched.
        final boolean daytime = day(level);
        // ALL includes merged custom stars, so they are matched here before the player's own list
        // is tried.
        final int index = looking(player.getLookAngle(), PICK_DEGREES, level.getOverworldClockTime(), daytime);
        if (index >= 0) {
            return ALL.get(index);
        }
        if (daytime) {
            return null;
        }
        // At night the player's own placed stars are tried next, within the same cone.
        final List<CustomStar> own = OWN.getOrDefault(player.getUUID(), List.of());
        Star answer = null;
        double best = Math.cos(Math.toRadians(PICK_DEGREES));
        // The search starts from the same cone threshold, and a fresh Star record is built for
        // each better match.
        for (final CustomStar star : own) {
            if (!star.on() || !star.placed()) {
                continue;
            }
            final double cosine = star.direction().dot(player.getLookAngle());
            if (cosine > best) {
                best = cosine;
                answer = customStar(star);
            }
        }
        return answer;
    }

    /** Whether this star is still held: same star, within the tick budget, same part of the day. */
    public static boolean held(final ServerPlayer player, final Star star, final long gameTime) {
        final Lock lock = LOCKS.get(player.getUUID());
        // Matched with same rather than record equality, so a custom star rebuilt by customStar
        // still counts.
        if (lock == null || star == null || !same(lock.star(), star)) {
            return false;
        }
        // For example, a hold made at tick 1000 lasts through tick 1400, unless day turns to night
        // or the reverse, or the sky stops being clear.
        return gameTime - lock.gameTime() <= LOCK_TICKS
                && lock.daytime() == day(player.level()) && visible(player.level());
    }

    /** The same star: custom stars by id, built-ins by name. */
    private static boolean same(final Star a, final Star b) {
        if (a == null || b == null || a.custom() != b.custom()) {
            return false;
        }
        // Custom stars must share a non-null id; built-ins match by name.
        return a.custom() ? a.id() != null && a.id().equals(b.id()) : a.name().equals(b.name());
    }

    /** Locks (or re-locks) the player's star and tells their client to draw it. */
    public static void lock(final ServerPlayer player, final Star star, final long gameTime) {
        // Replaces any earlier hold and restarts its 400-tick window from gameTime.
        LOCKS.put(player.getUUID(), new Lock(star, gameTime, day(player.level())));
        if (RimuNet.canSend(player, HyperionStarLockPayload.TYPE)) {
            // Built-ins send their index in BASE; custom stars send CUSTOM together with their id.
            final int index = star.custom() ? CUSTOM : BASE.indexOf(star);
            RimuNet.send(player, new HyperionStarLockPayload(index, star.custom() ? star.id() : ""));
        }
        // Picking a star plays its own cue.
        player.level().playSound(null, player.blockPosition(), HyperionSounds.PICK, SoundSource.PLAYERS, 0.85f, 1.0f);
    }

    /**
     * Removes the player's held star and returns it if it is still valid, otherwise
     * {@code null}.
     */
    public static Star take(final ServerPlayer player, final long gameTime) {
        final Lock lock = LOCKS.get(player.getUUID());
        if (lock == null) {
            return null;
        }
        // The hold is removed whether or not it is still valid.
        LOCKS.remove(player.getUUID());
        // Index -1 with an empty id tells the client that no star is held.
        send(player, -1, "");
        final boolean daytime = day(player.level());
        if (gameTime - lock.gameTime() > LOCK_TICKS
                || !visible(player.level()) || lock.daytime() != daytime) {
            return null;
        }
        return lock.star();
    }

    /** Gives the held star back without spending it. */
    public static void release(final ServerPlayer player) {
        // The clear is sent only when there was a hold to remove.
        if (LOCKS.remove(player.getUUID()) != null) {
            send(player, -1, "");
        }
    }

    /** Expires the players' holds and tells their clients to forget them. */
    public static void tickAll(final MinecraftServer server) {
        // Skips the overworld lookups when no player holds a star.
        if (LOCKS.isEmpty()) {
            return;
        }
        // Every hold is judged by the overworld's time, weather and day state, whatever level its
        // holder is in.
        final ServerLevel level = server.overworld();
        final long gameTime = level.getGameTime();
        final boolean daytime = day(level);
        final Iterator<Map.Entry<UUID, Lock>> entries = LOCKS.entrySet().iterator();
        while (entries.hasNext()) {
            final Map.Entry<UUID, Lock> entry = entries.next();
            final Lock lock = entry.getValue();
            // The same test as held: a hold made at tick 1000 survives while the game time is at
            // most 1400.
            if (gameTime - lock.gameTime() <= LOCK_TICKS && visible(level) && lock.daytime() == daytime) {
                continue;
            }
            entries.remove();
            // A holder who is no longer online loses the hold without a message.
            final ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player != null) {
                send(player, -1, "");
            }
        }
    }

    private static void send(final ServerPlayer player, final int index, final String id) {
        // Nothing is sent when the client cannot receive the lock payload.
        if (RimuNet.canSend(player, HyperionStarLockPayload.TYPE)) {
            RimuNet.send(player, new HyperionStarLockPayload(index, id));
        }
    }

    /** The star's radius, or {@code 0} for an unknown index. */
    public static float radius(final int starIndex) {
        // Uses the same bounds rule as direction, so CUSTOM resolves only once a custom star has
        // been merged.
        return starIndex >= 0 && starIndex < ALL.size() ? ALL.get(starIndex).radius() : 0.0f;
    }

    /**
     * A star in the sky.
     *
     * @param id       empty for a built-in, the custom star's id otherwise
     * @param daytime  follows the sun instead of the sidereal sky
     * @param hole     percent chance a custom star's strike collapses; {@code -1} for the built-ins
     * @param ra       right ascension in hours for the built-ins, {@code NaN} for Sol and custom stars
     * @param dec      declination in degrees for the built-ins, {@code NaN} for Sol and custom stars
     */
    public record Star(String id, String name, String spectrum, String distance, String size,
                       float radius, int colour, Vec3 direction, double angular, boolean daytime,
                       int clazz, int nebula, int hole, float glow, boolean custom,
                       double ra, double dec) {
    }

    /**
     * gameTime is the tick the lock was made at, and daytime records whether that was by day.
     */
    private record Lock(Star star, long gameTime, boolean daytime) {
    }
}

/*
 * The rules the custom-star jobs rest on, by direct calls: a star's normalising (ranges, wrapped
 * class and nebula, ids, names), name cleaning and checking, aiming, the two payload codecs' round
 * trip, the server's kept copy (normalised, unique by id, at most eight) and the text look-up.
 */
package dev.ss22.hyperion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ss22.hyperion.net.CustomStarPayload;
import dev.ss22.hyperion.net.CustomStarSyncPayload;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Custom-star rules. */
class CustomStarTest {

    /**
     * Builds a star through its setters only; the name setter already cleans what it is given (see
     * the DENEB case below), while range limits wait for normalise.
     */
    private static CustomStar star(final String id, final String name) {
        final CustomStar star = new CustomStar();
        star.id(id);
        star.name(name);
        return star;
    }

    @Test
    void normaliseBoundsEveryFieldAndWrapsChoices() {
        final CustomStar star = star("x".repeat(40), "   ");
        star.suns(6000f);
        star.radius(0f);
        star.hole(150);
        star.distance(0.0);
        star.clazz(-1);
        star.nebula(5);
        // Class and nebula wrap in their setters before normalise runs: -1 reads back as 4 and 5
        // as 0.
        assertEquals(4, star.clazz());
        assertEquals(0, star.nebula());
        assertSame(star, star.normalise());
        // A 40-character id is cut to 36 and a blank name is replaced by STAR.
        assertEquals(36, star.id().length());
        assertEquals("STAR", star.name());
        // Each number is pulled back into its range: suns 6000 down to 5000, radius 0 up to 1,
        // hole 150 down to 100, distance 0 up to 0.01.
        assertEquals(5000f, star.suns());
        assertEquals(1f, star.radius());
        assertEquals(100, star.hole());
        assertEquals(0.01, star.distance());
        // The low-side case: a blank id is replaced by an 8-character one, and NaN suns falls back
        // to the class's entry in CLASS_SUNS rather than being clamped.
        final CustomStar low = star(" ", "a");
        low.suns(Float.NaN);
        low.radius(2000f);
        low.hole(-3);
        low.distance(2e6);
        low.clazz(4);
        low.normalise();
        assertEquals(8, low.id().length());
        assertEquals(CustomStar.CLASS_SUNS[4], low.suns());
        assertEquals(1000f, low.radius());
        assertEquals(0, low.hole());
        assertEquals(1_000_000.0, low.distance());
    }

    @Test
    void cleanAndCheckNames() {
        // Cleaning upper-cases, drops leading spaces and characters outside the allowed set such
        // as '!', and squeezes the inner double space to one.
        assertEquals("VEGA B-2.", CustomStar.clean("  vega  b-2.!"));
        // A trailing space survives cleaning, and check below still accepts a name ending in one.
        assertEquals("AB ", CustomStar.clean("ab "));
        // Seventeen letters are cut to sixteen.
        assertEquals("ABCDEFGHIJKLMNOP", CustomStar.clean("abcdefghijklmnopq"));
        assertEquals("", CustomStar.clean(null));
        // Check returns null for a good name and a text key otherwise; lower case and a double
        // space both count as bad characters.
        assertNull(CustomStar.check("VEGA B2 "));
        assertEquals("ss22.hyperion.custom.err.blank", CustomStar.check(" "));
        assertEquals("ss22.hyperion.custom.err.chars", CustomStar.check("vega"));
        assertEquals("ss22.hyperion.custom.err.chars", CustomStar.check("A  B"));
        final CustomStar star = new CustomStar();
        star.name(" deneb ");
        assertEquals("DENEB", star.name());
        assertEquals("A star needs a name", HyperionText.get(CustomStar.check("")));
    }

    @Test
    void aimTakesOnlyLooksAboveTheHorizon() {
        final CustomStar star = new CustomStar();
        assertFalse(star.placed());
        // A look only 0.02 up is refused as too close to the horizon, as are the zero vector, NaN
        // and null, and the star stays unplaced.
        assertFalse(star.aim(new Vec3(1, 0.02, 0)));
        assertFalse(star.aim(new Vec3(0, 0, 0)));
        assertFalse(star.aim(new Vec3(Double.NaN, 1, 0)));
        assertFalse(star.aim(null));
        assertFalse(star.placed());
        // An unplaced star points straight down.
        assertEquals(-1.0, star.direction().y);
        // The look is stored as a unit vector: (0, 3, 4) has length 5, giving (0, 0.6, 0.8).
        assertTrue(star.aim(new Vec3(0, 3, 4)));
        assertTrue(star.placed());
        assertEquals(0.6, star.direction().y, 1e-9);
        assertEquals(0.8, star.direction().z, 1e-9);
        assertTrue(star.normalise().placed());
    }

    @Test
    void payloadsRoundTripAndCopy() {
        final CustomStar placed = star("abc", "VEGA");
        placed.clazz(3);
        placed.suns(1.5f);
        placed.radius(120f);
        placed.nebula(4);
        placed.hole(42);
        placed.distance(25.0);
        placed.on(false);
        placed.aim(new Vec3(1, 1, 0));
        final CustomStar loose = star("", "DENEB");
        // Building the payload skips the null entry and copies each star, so the sheet holds 2 new
        // objects.
        final CustomStarPayload sent = CustomStarPayload.of(Arrays.asList(placed, null, loose));
        assertEquals(2, sent.sheet().size());
        assertNotSame(placed, sent.sheet().get(0));
        final RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        CustomStarSyncPayload.CODEC.encode(buf, new CustomStarSyncPayload(sent));
        final List<CustomStar> got = CustomStarSyncPayload.CODEC.decode(buf).config().sheet();
        assertEquals(2, got.size());
        final CustomStar a = got.get(0);
        assertEquals("abc", a.id());
        assertEquals("VEGA", a.name());
        assertEquals(3, a.clazz());
        assertEquals(1.5f, a.suns());
        assertEquals(120f, a.radius());
        assertEquals(4, a.nebula());
        assertEquals(42, a.hole());
        assertEquals(25.0, a.distance());
        assertFalse(a.on());
        assertTrue(a.placed());
        assertEquals(placed.direction().x, a.direction().x, 1e-12);
        // The loose star's empty id and unplaced state come back as sent, so this path neither
        // fills ids nor places stars.
        assertEquals("", got.get(1).id());
        assertFalse(got.get(1).placed());
    }

    @Test
    void ownKeepsNormalisedUniqueStarsUpToEight() {
        final UUID player = UUID.randomUUID();
        final List<CustomStar> sheet = new ArrayList<>();
        // Two stars share the id "same"; only the first is kept, and its oversized radius shows
        // the kept copy is normalised while the caller's star is untouched.
        final CustomStar first = star("same", "FIRST");
        first.radius(5000f);
        sheet.add(first);
        sheet.add(null);
        sheet.add(star("same", "SECOND"));
        for (int i = 0; i < 9; i++) {
            sheet.add(star("s" + i, "S" + i));
        }
        final List<CustomStar> kept = HyperionStars.own(player, sheet);
        assertEquals(8, kept.size());
        assertEquals("FIRST", kept.get(0).name());
        assertEquals(1000f, kept.get(0).radius());
        assertEquals(5000f, first.radius());
        // FIRST plus s0 to s6 fill the eight places, so S6 is last and S7 and S8 are dropped.
        assertEquals("S6", kept.get(7).name());
        assertEquals(kept, HyperionStars.own(player));
        // An empty sheet clears what the server kept for that player.
        assertEquals(List.of(), HyperionStars.own(player, List.of()));
        assertEquals(List.of(), HyperionStars.own(player));
    }

    @Test
    void textsFillTheirArgumentsOrFallBack() {
        // Arguments fill the %s slots in order; an unknown key comes back as itself, and too few
        // arguments leave the pattern unfilled.
        assertEquals("Must be from 1 to 1000", HyperionText.get("ss22.hyperion.custom.err.range", 1, 1000));
        assertEquals("no.such.key", HyperionText.get("no.such.key"));
        assertEquals("Must be from %s to %s", HyperionText.get("ss22.hyperion.custom.err.range", 1));
    }
}

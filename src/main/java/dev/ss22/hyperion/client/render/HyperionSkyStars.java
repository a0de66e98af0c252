/*
 * Draws the night-sky stars into a glow batch as stacked billboards placed at the given distance
 * from origin. Each frame it checks the client star state, its strength and whether it is night.
 * It then walks the star list, skipping daytime stars, stars at or just above the horizon and
 * stars outside a cone around facing. For each star it derives a steady twinkle and occasional
 * bursts from the time and a colour-based phase. The locked star is drawn brighter and with a
 * longer reach.
 */
package dev.ss22.hyperion.client.render;

import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.client.HyperionStarsClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the stars as glow billboards in the night sky while they are showing.
 */
public final class HyperionSkyStars {
    private HyperionSkyStars() {
    }

    /** Size of the outer halo, as a multiple of a star's width. */
    private static final double HALO = 2.6D;

    /** Base size of the outer billboards, as a multiple of a star's width. */
    private static final double REACH = 2.5D;

    /** Stars farther than this many degrees from the view direction are skipped. */
    private static final double CULL_DEGREES = 42D;

    public static void draw(HyperionGlowBatch batch, Vec3 origin, Vec3 facing, float partialTick, double distance) {
        // Draws every star, starting from index zero.
        draw(batch, origin, facing, partialTick, distance, 0);
    }

    /**
     * Draws the stars from index {@code first} on.
     */
    public static void draw(HyperionGlowBatch batch, Vec3 origin, Vec3 facing, float partialTick, double distance, int first) {
        // The loop treats a negative first as zero; a first at or beyond the list size draws
        // nothing.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || !HyperionStarsClient.showing()) {
            return;
        }
        float strength = HyperionStarsClient.strength(partialTick);
        if (strength <= 0.03F) {
            return;
        }
        // Strength is boosted and capped: a strength of 0.5 gives 0.7, and anything from about
        // 0.714 upward gives full visibility.
        float visibility = (float) Math.min(1.0D, strength * 1.4D);
        double gameTime = (double) level.getOverworldClockTime() + partialTick;
        // Nothing is drawn by day.
        if (level.isBrightOutside()) {
            return;
        }
        int locked = HyperionStarsClient.locked();
        for (int i = Math.max(0, first); i < HyperionStars.ALL.size(); i++) {
            HyperionStars.Star star = HyperionStars.ALL.get(i);
            // Daytime stars are skipped here.
            if (star.daytime()) {
                continue;
            }
            Vec3 direction = HyperionStars.direction(i, gameTime);
            if (direction.y <= HyperionStars.HORIZON) {
                continue;
            }
            // The dot product is clamped to [-1, 1] because rounding can push it just past either
            // end, where acos returns NaN and the cull test below would let the star through.
            double offAxis = Math.toDegrees(Math.acos(Math.max(-1.0D, Math.min(1.0D, direction.dot(facing)))));
            if (offAxis > CULL_DEGREES) {
                continue;
            }
            Vec3 position = origin.add(direction.scale(distance));
            // Math.tan takes star.angular() in radians, which gives the star's world width at this
            // distance.
            double width = distance * Math.tan(star.angular());
            int colour = star.colour();
            // Dividing clock ticks by 20 turns them into seconds.
            double time = gameTime / 20.0D;
            // A per-star phase derived from its colour, so stars don't twinkle in step.
            double phase = (((colour >> 16) & 0xFF) / 255.0D * 23.0D + ((colour >> 8) & 0xFF) / 255.0D * 11.0D
                    + (colour & 0xFF) / 255.0D * 5.0D) * Math.PI * 2.0D;
            // Twinkle stays between 0.84 and 1.0, and stars of the same colour share a phase, so
            // they twinkle together.
            double twinkle = 0.92D + 0.08D * Math.sin(time * 0.55D + phase);
            // Short, sharp brightness bursts.
            double burst = Math.pow(Math.max(0.0D, Math.sin(time * 0.42D + phase * 2.0D)), 12.0D);
            // At a burst peak an ordinary star reaches 1.3 times its twinkle, and the locked star
            // gets a further factor of 1.45.
            double bright = twinkle * (1.0D + 0.3D * burst) * (i == locked ? 1.45D : 1.0D);
            double size = width * (1.0D + 0.35D * burst);
            double reach = width * (REACH + (i == locked ? 0.9D : 0.0D) + 1.1D * burst);
            double spin = time * 0.16D + phase;
            // Fainter towards the edge of the view cone.
            float alpha = visibility * (0.55F + 0.45F * (1.0F - HyperionVisuals.smooth(offAxis / 18.0D)))
                    * (float) bright * star.glow();
            // Six billboards share the position, from a faint halo 2.6 widths across down to a
            // white core 0.22 of the star's size; only the last one passes spin as its final
            // argument.
            batch.billboard(position, width * HALO, 0, 1, colour, 0.3F * alpha, 0.0D);
            batch.billboard(position, width * 1.45D, 0, 0, colour, 0.45F * alpha, 0.0D);
            batch.billboard(position, size, 7, 0, colour, 0.95F * alpha, 0.0D);
            batch.billboard(position, size * 0.22D, 7, 0, 0xFFFFFF, 0.7F * alpha, 0.0D);
            batch.billboard(position, reach, 2, 0, mix(colour, 0xFFFFFF, 0.5D),
                    (0.55F + 0.2F * (float) burst) * alpha, 0.0D);
            batch.billboard(position, reach * 0.8D, 2, 0, 0xFFFFFF, 0.1F * alpha, spin);
        }
    }

    /** Per-channel linear blend between two RGB colours. */
    private static int mix(int from, int to, double fraction) {
        // Each cast truncates, so mixing 0xFF0000 with 0xFFFFFF at 0.5 gives 0xFF7F7F. Only the
        // low 24 bits of each input are read, so the result has no alpha byte.
        return (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * fraction) << 16
                | (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * fraction) << 8
                | (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * fraction);
    }
}

/*
 * Reports sky cover as the larger of the current look's cover (0 without a look) and
 * HyperionSkyProgram.space(0f).
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.client.sky.HyperionLook;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

public final class HyperionSky {

    private HyperionSky() {
    }

    public static float cover() {
        HyperionLook look = HyperionSkyProgram.current();
        return Math.max(look == null ? 0f : look.cover(), HyperionSkyProgram.space(0f));
    }
}

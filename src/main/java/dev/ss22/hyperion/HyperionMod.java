/*
 * Sets the mod up when it loads: it registers the sound events (and, through them, the blocks),
 * declares the four network payload types, and installs a handler for uploaded custom stars. It
 * then hooks one step into every server tick and registers the admin command, and finally tries
 * once to attach the Stellar Remote bridge. The payload types are declared before the receive
 * handler that uses one of them. Each server tick advances running casts before it expires held
 * stars. A failed bridge attach is remembered, so later calls to join return at once.
 */
package dev.ss22.hyperion;

import cyou.rimuru.rimulib.net.RimuNet;

import dev.ss22.hyperion.net.CustomStarPayload;
import dev.ss22.hyperion.net.CustomStarSyncPayload;
import dev.ss22.hyperion.net.HyperionFxPayload;
import dev.ss22.hyperion.net.HyperionStarLockPayload;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod entry point. */
public final class HyperionMod implements ModInitializer {

    /**
     * Also written out literally in HyperionSounds.register; the two must stay equal or the sounds
     * end up in a different namespace from the rest of the mod.
     */
    public static final String MOD_ID = "shooting_star_ss22";

    public static final Logger LOG = LoggerFactory.getLogger("SS-22 Hyperion");

    /** Set once joining the Stellar Remote has failed, so it is not tried again. */
    private static boolean failed;

    /**
     * Builds an identifier in this mod's namespace; for example id("x") gives
     * shooting_star_ss22:x.
     */
    public static Identifier id(final String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        HyperionSounds.bootstrap();
        RimuNet.s2c(HyperionFxPayload.TYPE, HyperionFxPayload.CODEC);
        RimuNet.s2c(HyperionStarLockPayload.TYPE, HyperionStarLockPayload.CODEC);
        RimuNet.c2s(CustomStarPayload.TYPE, CustomStarPayload.CODEC);
        RimuNet.s2c(CustomStarSyncPayload.TYPE, CustomStarSyncPayload.CODEC);
        // A player sent their own stars. Keep the normalised sheet and send it back
        // to that player.
        RimuNet.receive(CustomStarPayload.TYPE, (payload, context) -> {
            final ServerPlayer player = context.player();
            // The player's own UUID keys the sheet, so a client can only replace its own stars;
            // the reply carries the normalised, de-duplicated and capped list, not what was sent.
            final List<CustomStar> kept = HyperionStars.own(player.getUUID(), payload.sheet());
            if (RimuNet.canSend(player, CustomStarSyncPayload.TYPE)) {
                RimuNet.send(player, new CustomStarSyncPayload(CustomStarPayload.of(kept)));
            }
        });
        // Runs after every server tick: casts advance first, then held stars are checked for
        // expiry.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            HyperionSpell.tickAll();
            HyperionStars.tickAll(server);
        });
        // The command receives the config directory as a File and a permission test that passes
        // only for sources at the gamemaster level.
        CommandRegistrationCallback.EVENT.register((dispatcher, context, environment) ->
                HyperionCommand.register(dispatcher, FabricLoader.getInstance().getConfigDir().toFile(),
                        source -> Commands.LEVEL_GAMEMASTERS.check(source.permissions())));
        join();
    }

    /**
     * Installs the Stellar Remote bridge once.
     * When the Remote is absent the skill simply is not offered.
     */
    private static synchronized void join() {
        // Returns at once after a success or a recorded failure, so repeated calls neither install
        // twice nor retry.
        if (StarBridge.installed() || failed) {
            return;
        }
        try {
            StarBridge.install();
        } catch (final Throwable problem) {
            // Being absent is normal; anything else is logged and recorded.
            final boolean absent = problem instanceof NoClassDefFoundError
                    || problem instanceof ClassNotFoundException;
            // Set for either kind of failure, so a missing Remote is not tried again either.
            failed = true;
            if (!absent) {
                LOG.error("SS-22 Hyperion could not join the Stellar Remote; the skill stays disabled. See the log.",
                        problem);
                // Stored as text on StarBridge only when the failure was something other than a
                // missing class.
                StarBridge.problem = problem.toString();
            }
            return;
        }
        // The count is written in by hand and matches the twelve sounds HyperionSounds registers,
        // so adding a cue means changing it here too.
        LOG.info("SS-22 Hyperion armed its sound set ({} cues).", 12);
    }
}

/*
 * Stand-in for the game's table of vanilla sound events: the ones the mod plays, named by their
 * vanilla ids.
 */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** Vanilla sound events. */
public final class SoundEvents {

    /** An explosion (a holder, as in the game). */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(of("entity.generic.explode"));
    /** A lightning strike hitting. */
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = of("entity.lightning_bolt.impact");
    /** Thunder. */
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("entity.lightning_bolt.thunder");
    /** The warden's sonic boom. */
    public static final SoundEvent WARDEN_SONIC_BOOM = of("entity.warden.sonic_boom");
    /** The warden charging its boom. */
    public static final SoundEvent WARDEN_SONIC_CHARGE = of("entity.warden.sonic_charge");
    /** The warden's heartbeat. */
    public static final SoundEvent WARDEN_HEARTBEAT = of("entity.warden.heartbeat");
    /** A respawn anchor charging. */
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = of("block.respawn_anchor.charge");
    /** Sculk charging. */
    public static final SoundEvent SCULK_BLOCK_CHARGE = of("block.sculk.charge");
    /** A sculk shrieker's shriek. */
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = of("block.sculk_shrieker.shriek");
    /** Elytra flight wind. */
    public static final SoundEvent ELYTRA_FLYING = of("item.elytra.flying");
    /** A beacon switching on. */
    public static final SoundEvent BEACON_ACTIVATE = of("block.beacon.activate");
    /** The ender dragon's ambient call. */
    public static final SoundEvent ENDER_DRAGON_AMBIENT = of("entity.ender_dragon.ambient");
    /** The ender dragon's growl. */
    public static final SoundEvent ENDER_DRAGON_GROWL = of("entity.ender_dragon.growl");

    private SoundEvents() {
    }

    private static SoundEvent of(final String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}

/*
 * Stand-in for Fabric Loader's Mixin platform agent: tells Mixin the game runs on the client
 * side, so each config's "client" mixins are selected. Named by MixinServiceKnot's platform agents.
 */
package net.fabricmc.loader.impl.launch.knot;

import java.util.Collection;
import java.util.Collections;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

/** The side agent: client. */
public final class KnotSideAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {

    /** Made by Mixin by reflection. */
    public KnotSideAgent() {
    }

    /** {@inheritDoc} Nothing to set up. */
    @Override
    public void init() {
    }

    /** {@inheritDoc} Always "CLIENT". */
    @Override
    public String getSideName() {
        return "CLIENT";
    }

    /** {@inheritDoc} None beyond the primary container. */
    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return Collections.emptyList();
    }
}

/*
 * Stand-in for Fabric's common entrypoint interface ("main" in fabric.mod.json).
 */
package net.fabricmc.api;

/** A mod's common start. */
@FunctionalInterface
public interface ModInitializer {

    /** Runs once when the mod loads. */
    void onInitialize();
}

/*
 * Stand-in for Fabric's client entrypoint interface ("client" in fabric.mod.json).
 */
package net.fabricmc.api;

/** A mod's client start. */
@FunctionalInterface
public interface ClientModInitializer {

    /** Runs once on the client after the common entrypoints. */
    void onInitializeClient();
}

/*
 * Stand-in for the game's command build context (registry access while commands are built); the
 * mod never uses it.
 */
package net.minecraft.commands;

/** Context handed to command registration. */
public interface CommandBuildContext {
}

/*
 * Stand-in for the game's mouse button event.
 */
package net.minecraft.client.input;

/**
 * A mouse button press.
 *
 * @param button the GLFW button number (0 left, 1 right, 2 middle, 3 and up side buttons)
 */
public record MouseButtonInfo(int button) {
}

/*
 * Stand-in for a game screen (a menu that takes the whole window). Only its type is used: the
 * stand-in game opens no screen.
 */
package net.minecraft.client.gui.screens;

/** A full-window menu. */
public class Screen {
}

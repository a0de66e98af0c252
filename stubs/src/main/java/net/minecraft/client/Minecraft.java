/*
 * Stand-in for the game client: the one instance holding the client level, the local player, the
 * GUI, the renderer, the options, the window and the sound manager. execute queues work for the
 * client thread; the game loop (Main) runs the queue at each client tick, including work queued
 * while the queue runs. Frames are drawn right on the tick, so the partial tick is 0.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;

/** The game client. */
public final class Minecraft {
    private static Minecraft instance;

    /** The level the client shows, or null before joining. */
    public ClientLevel level;
    /** The player the client plays, or null before joining. */
    public LocalPlayer player;
    /** The in-game GUI. */
    public final Gui gui = new Gui();
    /** The game's options. */
    public final Options options;
    /** The world renderer. */
    public final GameRenderer gameRenderer;

    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker deltaTracker = runsNormally -> 0f;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private TextureManager textureManager;

    /**
     * The client of a game directory; it becomes the instance.
     *
     * @param gameDir the game directory (options.txt)
     */
    public Minecraft(final Path gameDir) {
        instance = this;
        this.options = new Options(gameDir);
        this.gameRenderer = new GameRenderer(this);
    }

    /** @return the client, or null before it is made */
    public static Minecraft getInstance() {
        return instance;
    }

    /** @return the sound manager */
    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** @return the texture manager, made on first use */
    public TextureManager getTextureManager() {
        if (textureManager == null) {
            textureManager = new TextureManager();
        }
        return textureManager;
    }

    /** @return the window */
    public Window getWindow() {
        return window;
    }

    /** @return the frame timer */
    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    /**
     * Queues work for the client thread.
     *
     * @param task the work
     */
    public void execute(final Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued work, including work queued meanwhile (the game loop calls this). */
    public void runAllTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }
}

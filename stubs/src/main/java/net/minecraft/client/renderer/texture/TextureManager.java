/*
 * Stand-in for the game's texture manager: a texture is the PNG at assets/<ns>/<path> on the class
 * path, decoded with javax.imageio the first time it is asked for and kept. A missing or unreadable
 * PNG throws (the stand-in has no missing-texture fallback).
 */
package net.minecraft.client.renderer.texture;

import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.resources.Identifier;

/** Loads and keeps textures. */
public final class TextureManager {

    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    /**
     * @param id the texture's id; its path includes "textures/" and ".png"
     * @return the loaded texture
     * @throws UncheckedIOException when the PNG is missing or cannot be read
     */
    public AbstractTexture getTexture(final Identifier id) {
        final AbstractTexture known = textures.get(id);
        if (known != null) {
            return known;
        }
        final String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        final BufferedImage image;
        try (InputStream in = TextureManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException("no texture at " + path);
            }
            image = ImageIO.read(in);
            if (image == null) {
                throw new IOException("not a readable image: " + path);
            }
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
        final AbstractTexture texture = new AbstractTexture(
            new GpuTextureView(id.toString(), image.getWidth(), image.getHeight()));
        textures.put(id, texture);
        return texture;
    }
}

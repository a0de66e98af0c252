/*
 * Stand-in for a pipeline's colour target settings.
 */
package com.mojang.renderpearl.api.pipeline;

import com.mojang.renderpearl.api.GpuFormat;

import java.util.Optional;

/**
 * How a pipeline writes its colour target.
 *
 * @param blend     the blend function, or empty to overwrite
 * @param format    the target's format
 * @param writeMask the channels written, bit 0 red to bit 3 alpha
 */
public record ColorTargetState(Optional<BlendFunction> blend, GpuFormat format, int writeMask) {
}

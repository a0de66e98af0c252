/*
 * Stand-in for a pipeline's depth settings.
 */
package com.mojang.renderpearl.api.pipeline;

/**
 * How a pipeline tests and writes depth.
 *
 * @param compare    the depth test
 * @param depthWrite whether passing fragments write depth
 */
public record DepthStencilState(CompareOp compare, boolean depthWrite) {
}

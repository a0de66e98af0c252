#version 150

// SS-22 Hyperion glow billboards. The uv carries the shape: cell = floor(uv / 4) gives
// (shape, variant) and uv - 4 * cell - 2 the point in the quad, from -1 to 1.
// Shapes: 0 soft glow (variant 1 wider and fainter), 2 four-point spike, 7 hard core.
// The blend is additive (one, one), so the colour is multiplied by its alpha here.
// With BAKE the bare shape is written into all four channels, for the glow atlas.

in vec2 shapeUv;
in vec4 vertexColor;

out vec4 fragColor;

float shape(vec2 cell, vec2 p) {
    float r = length(p);
    if (cell.x > 6.5) {
        return 1.0 - smoothstep(0.82, 1.0, r);
    }
    if (cell.x > 1.5) {
        float beams = exp(-abs(p.x) * 28.0) + exp(-abs(p.y) * 28.0);
        return clamp(beams * (1.0 - r) + exp(-r * r * 40.0), 0.0, 1.0);
    }
    if (cell.y > 0.5) {
        return pow(max(1.0 - r, 0.0), 3.0);
    }
    return exp(-r * r * 6.0) * (1.0 - smoothstep(0.9, 1.0, r));
}

void main() {
    vec2 cell = floor(shapeUv / 4.0);
    vec2 p = shapeUv - cell * 4.0 - 2.0;
    float a = shape(cell, p);
#ifdef BAKE
    fragColor = vec4(a, a, a, a);
#else
    if (a * vertexColor.a <= 0.001) {
        discard;
    }
    fragColor = vec4(vertexColor.rgb * vertexColor.a * a, 1.0);
#endif
}

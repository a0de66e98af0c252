#version 150

// SS-22 Hyperion glow billboards: camera-relative positions, the shape-encoded uv and a colour.

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 Position;
in vec2 UV0;
in vec4 Color;

out vec2 shapeUv;
out vec4 vertexColor;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    shapeUv = UV0;
    vertexColor = Color * ColorModulator;
}

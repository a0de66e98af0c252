#version 150

// SS-22 Hyperion heat haze: a full-screen pass; the corners come in 0..1.

in vec4 Position;

out vec2 texCoord;

void main() {
    gl_Position = vec4(Position.xy * 2.0 - 1.0, 0.0, 1.0);
    texCoord = Position.xy;
}

#version 150

// SS-22 Hyperion void discs: the vertex colour as it is, blended translucent.

in vec4 vertexColor;

out vec4 fragColor;

void main() {
    fragColor = vertexColor;
}

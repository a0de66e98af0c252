#version 150

// SS-22 Hyperion heat haze: the picture shimmers after impact, strongest low on the screen where
// the ground burns, and fading with the distance to ground zero.
// Heat0 = ground zero relative to the camera (xyz), amount; Heat1 = radius in blocks, seconds
// since impact, reach in radii, strength.

uniform sampler2D InSampler;
uniform vec4 Heat0;
uniform vec4 Heat1;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    float radius = max(Heat1.x, 1.0);
    float near = 1.0 - smoothstep(radius, radius * Heat1.z * 4.0, length(Heat0.xyz));
    float rising = 1.0 - smoothstep(0.0, 0.8, texCoord.y);
    float amount = Heat0.w * Heat1.w * near * (0.3 + 0.7 * rising) * 0.01;
    float t = Heat1.y;
    vec2 offset = vec2(sin(texCoord.y * 90.0 + t * 7.0) + 0.5 * sin(texCoord.x * 53.0 - t * 4.0),
            cos(texCoord.x * 70.0 + t * 5.0)) * amount;
    fragColor = vec4(texture(InSampler, texCoord + offset).rgb, 1.0);
}

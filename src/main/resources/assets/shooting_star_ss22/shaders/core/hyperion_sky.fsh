#version 150

// SS-22 Hyperion sky dome. Writes premultiplied colour: rgb is the light the dome adds, alpha how
// much of the sky below it covers. The HyperionSky block is 38 vec4 (608 bytes, std140).

layout(std140) uniform HyperionSky {
    vec4 Look0;      // seconds, night, stars, embers
    vec4 Look1;      // veil, halo, flash, star glow
    vec4 StarDir;    // unit direction to the falling star, star heat
    vec4 TailDir;    // unit direction of its tail, seed
    vec4 Light;      // sun (or moon) direction, intensity
    vec4 Tint;       // 0, spectrum tint r, g, b
    vec4 Space;      // space 0..1, Earth's angular radius (0 hidden), beacon, low beacon
    vec4 StarDelta;  // star dome centre from the eye in star radii, Earth maps bound 1/0
    vec4 EarthDelta; // planet centre from the eye in planet radii, warp
    vec4 Stars;      // stars shown 1/0, day seconds, locked star (-1 none), 0
    vec4 Slots[28];  // per star: direction + angular width, rgb + glow
};

uniform sampler2D EarthMap;
uniform sampler2D EarthCloud;

in vec3 direction;

out vec4 fragColor;

const float PI = 3.14159265;

void main() {
    vec3 d = normalize(direction);
    float horizon = 1.0 - smoothstep(0.0, 0.6, abs(d.y));

    // The ember sky: the night cover, the embers low on the horizon and the veil.
    vec3 colour = vec3(0.19, 0.055, 0.02) * Look0.w * (0.35 + 0.65 * horizon);
    colour += vec3(0.42, 0.2, 0.09) * Look1.x * horizon * 0.6;
    float alpha = clamp(0.85 * Look0.y + 0.5 * Look1.x, 0.0, 1.0);

    // The falling star, its tail and the cold ring of the aftermath around it.
    vec3 star = normalize(StarDir.xyz);
    float toStar = dot(d, star);
    float near = max(toStar, 0.0);
    colour += vec3(1.0, 0.78, 0.5) * Look1.w * (2.0 * pow(near, 800.0) + 0.25 * pow(near, 24.0)) * (1.0 + StarDir.w);
    vec3 tail = TailDir.xyz - dot(TailDir.xyz, star) * star;
    if (dot(tail, tail) > 1.0e-6 && toStar > 0.0) {
        tail = normalize(tail);
        float along = dot(d, tail);
        float across = abs(dot(d, cross(star, tail)));
        if (along > 0.0) colour += vec3(1.0, 0.6, 0.3) * Look1.w * exp(-across * 150.0) * exp(-along * 5.0) * 0.8;
    }
    float ring = acos(clamp(toStar, -1.0, 1.0)) - 0.25;
    colour += vec3(0.55, 0.7, 1.0) * Look1.y * exp(-ring * ring * 200.0);

    // The sky's own stars, tinted by the strike's spectrum.
    for (int i = 0; i < 14; i++) {
        vec4 at = Slots[2 * i];
        vec4 light = Slots[2 * i + 1];
        if (light.w <= 0.0) continue;
        float width = max(at.w, 0.002);
        float c = dot(d, normalize(at.xyz));
        colour += light.rgb * Tint.yzw * light.w * Stars.x * smoothstep(cos(width * 2.0), cos(width * 0.5), c);
    }

    // The ride into space: the sky turns to the void.
    colour = mix(colour, vec3(0.0014, 0.0018, 0.0055), Space.x);
    alpha = mix(alpha, 1.0, Space.x);

    // The warp: streaks around the view, brighter with the warp.
    float streak = fract(sin(floor(atan(d.z, d.x) * 60.0) * 12.9898) * 43758.5453);
    colour += vec3(0.6, 0.7, 1.0) * EarthDelta.w * step(0.85, streak) * 0.3 * (1.0 - abs(d.y));

    // The beacon toward the star dome, and its low twin along the horizon beneath it.
    vec3 beacon = normalize(StarDelta.xyz);
    colour += vec3(1.0, 0.85, 0.6) * Space.z * pow(max(dot(d, beacon), 0.0), 200.0);
    vec2 heading = normalize(vec2(d.x, d.z) + 1.0e-5);
    vec2 under = normalize(beacon.xz + 1.0e-5);
    colour += vec3(1.0, 0.5, 0.2) * Space.w * exp(-abs(d.y) * 12.0) * max(dot(heading, under), 0.0) * 0.4;

    // The planet seen from space: its day map and clouds, lit from the sun.
    if (Space.y > 0.0) {
        vec3 e = normalize(EarthDelta.xyz);
        float size = sin(Space.y);
        if (dot(d, e) > cos(Space.y)) {
            vec3 right = normalize(abs(e.y) > 0.99 ? cross(e, vec3(1.0, 0.0, 0.0)) : cross(e, vec3(0.0, 1.0, 0.0)));
            vec3 up = cross(right, e);
            float x = clamp(dot(d, right) / size, -1.0, 1.0);
            float y = clamp(dot(d, up) / size, -1.0, 1.0);
            float z = sqrt(max(0.0, 1.0 - x * x - y * y));
            vec3 normal = x * right + y * up - z * e;
            vec2 uv = vec2(atan(x, z) / (2.0 * PI) + 0.5 + Look0.x * 0.002, 0.5 - asin(y) / PI);
            vec3 ground = vec3(0.08, 0.16, 0.35);
            if (StarDelta.w > 0.5) ground = texture(EarthMap, uv).rgb + texture(EarthCloud, uv).rgb;
            float lit = 0.2 + 0.8 * max(dot(normal, normalize(Light.xyz)), 0.0) * max(Light.w, 0.3);
            colour = ground * lit;
            alpha = 1.0;
        }
    }

    // The impact's flash over the whole sky.
    colour += vec3(1.0, 0.95, 0.85) * Look1.z * 0.6;
    fragColor = vec4(colour, clamp(alpha, 0.0, 1.0));
}

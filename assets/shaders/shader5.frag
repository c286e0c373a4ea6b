#ifdef GL_ES
precision mediump float;
#endif

// Menu background: a slowly drifting, dark, colourful plasma. The quad's own texture is not read.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform float iTime;       // seconds since the background was shown
uniform vec2 iResolution;  // actor size in pixels

void main()
{
    // Pixel position from the quad's texture coordinates, scaled so the short side is 1.0.
    vec2 res = max(iResolution, vec2(1.0));
    vec2 uv = v_texCoords * res / min(res.x, res.y);
    float t = iTime * 0.12;

    vec2 c = vec2(0.5 + 0.35 * sin(t * 1.3), 0.9 + 0.5 * cos(t * 0.9));
    float v = sin(uv.x * 3.0 + t * 2.0)
            + sin(uv.y * 2.3 - t * 1.7)
            + sin((uv.x + uv.y) * 2.1 + t * 1.1)
            + sin(length(uv - c) * 5.0 - t * 2.5);

    vec3 col = 0.5 + 0.5 * cos(v * 0.9 + t + vec3(0.0, 2.1, 4.2));
    // Keep it dark so white text stays readable.
    col = vec3(0.04, 0.05, 0.12) + col * 0.30;
    gl_FragColor = vec4(col, v_color.a);
}

#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

// The font's glyphs: a dark edge where the glyph's alpha fades, the glyph itself in its colour.
void main() {
    vec4 t = texture2D(u_texture, v_texCoords);
    float edge = smoothstep(0.1, 0.5, t.a);
    gl_FragColor = vec4(v_color.rgb * edge, v_color.a * t.a);
}

#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float k;
uniform float brightness;
uniform float contrast;
uniform float saturation;

// The lens of PerspectiveScene.unproject: the point (u, v) shows the scene at
// (0.5 + e (u - 0.5), 0.5 + e e (v - 0.5)), e = 1 + k (u - 0.5)^2.
void main() {
    float du = v_texCoords.x - 0.5;
    float e = 1.0 + k * du * du;
    vec2 uv = vec2(0.5 + e * du, 0.5 + e * e * (v_texCoords.y - 0.5));
    vec4 c = texture2D(u_texture, uv);
    if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) c = vec4(0.0, 0.0, 0.0, 1.0);
    vec3 rgb = (c.rgb + brightness - 0.5) * contrast + 0.5;
    float grey = dot(rgb, vec3(0.299, 0.587, 0.114));
    rgb = mix(vec3(grey), rgb, saturation);
    gl_FragColor = vec4(rgb, c.a) * v_color;
}

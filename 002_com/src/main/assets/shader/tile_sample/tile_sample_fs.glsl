precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float opacity;
uniform vec2 vpSize;
uniform vec2 tileOriginAreaSize;
uniform vec2 texSize;
// 0 repeats the texture, 1 mirrors every other tile, anything else draws it once
uniform int tileMode;
uniform mat4 matVPCSYS2TileOriginAreaCSYS;
uniform mat4 matTileOriginAreaCSYS2TexCSYS;

void main() {
    vec4 area = matVPCSYS2TileOriginAreaCSYS * vec4(textureCoordinate * 2.0 - 1.0, 0.0, 1.0);
    vec4 tile = matTileOriginAreaCSYS2TexCSYS * vec4(area.xy * vpSize * 0.5, 0.0, 1.0);
    vec2 uv = tile.xy * tileOriginAreaSize / texSize + 0.5;
    float shown = 1.0;
    if (tileMode == 0) {
        uv = fract(uv);
    } else if (tileMode == 1) {
        uv = 1.0 - abs(mod(uv, 2.0) - 1.0);
    } else {
        shown = step(0.0, uv.x) * step(0.0, uv.y) * step(uv.x, 1.0) * step(uv.y, 1.0);
    }
    gl_FragColor = texture2D(inputImageTexture, uv) * opacity * shown;
}

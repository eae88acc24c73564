/*
 * Draws the input texture through a fragment shader read from the asset
 * shader/tile_sample/tile_sample_fs.glsl. setTileOrigin places and rotates an origin area within
 * the viewport. setTileArea sets the texture size and how that area maps into the texture, and
 * setTileMode picks an integer passed straight to the shader. On each draw, setUniforms turns
 * these fields into two 4×4 matrices: one from viewport space into the origin area, and one from
 * that area into texture space. It also uploads the viewport, area and texture sizes.
 */
package filter;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

import lib.common.media.AssetUtils;
import gl.Matrix4;

import java.nio.FloatBuffer;

public class TileFilter extends GlFilter {
    private float tileOriginWidth; // 平铺原点区域像素宽度
    private float tileOriginHeight; // 平铺原点区域像素高度
    private float texWidth;
    private float texHeight;

    private float tileOffsetX; // 平铺原点区域中心点在VP顶点坐标系中的归一化空间坐标
    private float tileOffsetY;
    private float tileRotateX; // 平铺原点区域旋转的欧拉角
    private float tileRotateY; // 平铺原点区域旋转的欧拉角
    private float tileRotateZ; // 平铺原点区域旋转的欧拉角

    private float areaOffsetX; // 平铺原点中心点与平铺原点区域中心的偏移距离在平铺原点区域坐标系内的对应归一化纹理坐标
    private float areaOffsetY;
    private float areaScaleX;
    private float areaScaleY;
    private float originRotateX; // 平铺原点旋转的欧拉角
    private float originRotateY; // 平铺原点旋转的欧拉角
    private float originRotateZ; // 平铺原点旋转的欧拉角

    /**
     * A plain integer handed to the tileMode uniform; its meaning is defined by the shader.
     */
    private int tileMode;

    private float opacity = 1.0f;

    /**
     * Filled by onSizeChanged and sent as vpSize; zero until the first size change.
     */
    private float vpWidth; // VP区域像素宽度
    private float vpHeight; // VP区域像素高度

    /**
     * Preallocated final fields, so setUniforms creates no matrices per frame.
     */
    private final Matrix4 matVpToTileOrigin = new Matrix4();
    private final Matrix4 matTileOriginToTex = new Matrix4();

    /**
     * Scratch matrix used twice per setUniforms call: first for the origin area placement, then
     * for the origin rotation and offset.
     */
    private final Matrix4 matTileTransform = new Matrix4(); // 平铺原点区域坐标系中的变换矩阵 TRS
    private final Matrix4 matTileScale = new Matrix4(); // 平铺原点区域坐标系中的变换矩阵 TRS

    public TileFilter() {
        super("attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "}",
                AssetUtils.readAssetString("shader/tile_sample/tile_sample_fs.glsl"));
    }

    @Override
    public void onSizeChanged(int surfaceWidth, int surfaceHeight, int vpWidth, int vpHeight) {
        super.onSizeChanged(surfaceWidth, surfaceHeight, vpWidth, vpHeight);
        this.vpWidth = vpWidth;
        this.vpHeight = vpHeight;
    }

    @NonNull
    protected String getPositionAttributeName() {
        return "position";
    }

    @NonNull
    protected String getTexCoordAttributeName() {
        return "inputTextureCoordinate";
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void setUniforms() {
        super.setUniforms();

        int opacityLoc = getUniformLocation("opacity");
        if (opacityLoc != -1) {
            GLES20.glUniform1f(opacityLoc, opacity);
        }

        // 坐标参数
        int vpSizeLoc = getUniformLocation("vpSize");
        if (vpSizeLoc != -1) {
            GLES20.glUniform2f(vpSizeLoc, vpWidth, vpHeight);
        }
        int tileOriginAreaSizeLoc = getUniformLocation("tileOriginAreaSize");
        if (tileOriginAreaSizeLoc != -1) {
            GLES20.glUniform2f(tileOriginAreaSizeLoc, tileOriginWidth, tileOriginHeight);
        }
        int texSizeLoc = getUniformLocation("texSize");
        if (texSizeLoc != -1) {
            GLES20.glUniform2f(texSizeLoc, texWidth, texHeight);
        }

        // 平铺类型
        int tileModeLoc = getUniformLocation("tileMode");
        if (tileModeLoc != -1) {
            GLES20.glUniform1i(tileModeLoc, tileMode);
        }

        // 平铺原点到VP顶点坐标系的变换矩阵
        matTileTransform.setIdentity();
        // The area placement is built as a rotation followed by a translation. The shader needs
        // the opposite direction, mapping a viewport point into the area's own frame, hence the
        // inversion.
        matTileTransform.rotateEuler(tileRotateX, tileRotateY, tileRotateZ);
        matTileTransform.translate(tileOffsetX, tileOffsetY, 0);
        // The inverse is written out before matTileTransform is reset below, because that scratch
        // matrix is overwritten for the second transform.
        Matrix4.invert(matTileTransform, matVpToTileOrigin);

        FloatBuffer matVpToTileOriginBuffer = matVpToTileOrigin.getBuffer();
        int matVpToTileOriginLoc = getUniformLocation("matVPCSYS2TileOriginAreaCSYS");
        if (matVpToTileOriginLoc != -1) {
            GLES20.glUniformMatrix4fv(matVpToTileOriginLoc, 1, false, matVpToTileOriginBuffer);
        }

        // 平铺原点区域到纹理坐标系的变换矩阵
        matTileScale.setIdentity();
        // Dividing each scale by the area's pixel size gives a per-pixel factor: areaScaleX 1 with
        // tileOriginWidth 200 yields 0.005. With the width still 0 from an unset origin, the
        // quotient is infinite.
        matTileScale.scale(areaScaleX / tileOriginWidth, areaScaleY / tileOriginHeight, 1.0f, 0f, 0f, 0f);

        matTileTransform.setIdentity();
        // Same rotate-then-translate order as the placement above, but with the origin's own
        // angles and offset inside the area.
        matTileTransform.rotateEuler(originRotateX, originRotateY, originRotateZ);
        matTileTransform.translate(areaOffsetX, areaOffsetY, 0);

        // Composes identity, then scale, then the origin transform; changing the multiply order
        // changes whether the scale applies before or after the offset and rotation.
        matTileOriginToTex.setIdentity();
        matTileOriginToTex.multiply(matTileScale);
        matTileOriginToTex.multiply(matTileTransform);

        FloatBuffer matTileOriginToTexBuffer = matTileOriginToTex.getBuffer();
        int matTileOriginToTexLoc = getUniformLocation("matTileOriginAreaCSYS2TexCSYS");
        // OpenGL ES 2.0 requires transpose false, so the buffer is read as column-major.
        if (matTileOriginToTexLoc != -1) {
            GLES20.glUniformMatrix4fv(matTileOriginToTexLoc, 1, false, matTileOriginToTexBuffer);
        }
    }

    /**
     * Stores the area's center offset, pixel size and Euler rotation; nothing is uploaded until
     * the next setUniforms.
     */
    public void setTileOrigin(float tileOffsetX,
                                 float tileOffsetY,
                                 float tileOriginWidth,
                                 float tileOriginHeight,
                                 float tileRotateX,
                                 float tileRotateY,
                                 float tileRotateZ) {
        this.tileOffsetX = tileOffsetX;
        this.tileOffsetY = tileOffsetY;
        this.tileOriginWidth = tileOriginWidth;
        this.tileOriginHeight = tileOriginHeight;

        this.tileRotateX = tileRotateX;
        this.tileRotateY = tileRotateY;
        this.tileRotateZ = tileRotateZ;
    }

    /**
     * Stores the texture size and the origin's offset, scale and Euler rotation within the area,
     * all consumed by the second matrix and texSize.
     */
    public void setTileArea(float texWidth, // 纹理透明外边去后的像素宽度
                               float texHeight, // 纹理透明外边去后的像素高度
                               float areaOffsetX,
                               float areaOffsetY,
                               float areaScaleX, // 平铺原点区域宽度像素缩放值
                               float areaScaleY, // 平铺原点区域高度像素缩放值
                               float originRotateX,
                               float originRotateY,
                               float originRotateZ) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;

        this.areaOffsetX = areaOffsetX;
        this.areaOffsetY = areaOffsetY;
        this.areaScaleX = areaScaleX;
        this.areaScaleY = areaScaleY;

        this.originRotateX = originRotateX;
        this.originRotateY = originRotateY;
        this.originRotateZ = originRotateZ;
    }

    /**
     * Read on the next draw, like every other setter here.
     */
    public void setTileMode(int tileMode) {
        this.tileMode = tileMode;
    }
}

/*
 * Defines a GLSL program that shades a texture by a per-vertex light level. The vertex stage
 * passes the m_lightSource attribute on, interpolated across the face, and the pixel stage
 * multiplies the texel, lifted by 0.01 in each color channel, by it. init adds the location of
 * that attribute to the base setup so callers can feed one light value per vertex.
 */
package com.pelnolio.intro;

import android.opengl.GLES20;

import fr.arnaudguyon.smartgl.opengl.Shader;

public class ShaderTextureLight extends Shader {

    private static final String VERTEX_SHADER_SCRIPT =
            "uniform mat4 m_ProjectionMatrix;\n" +
            "attribute vec4 m_Position;\n" +
            "attribute float m_lightSource;\n" +
            "attribute vec2 m_UV;\n" +
            "varying vec2 vTextureCoord;\n" +
            "varying float vLight;\n" +

            "void main() {\n" +
            "  vLight = m_lightSource; " +
            "  gl_Position = m_ProjectionMatrix * m_Position;\n" +
            "  vTextureCoord = m_UV;\n" +
            "}\n";

    /**
     * Example: texel (0.5, 0.5, 0.5, 1) with light 0.8 gives (0.408, 0.408, 0.408, 0.8). Alpha is
     * scaled too, and the 0.01 lift gives black texels a faint 0.01 times the light.
     */
    private static final String PIXEL_SHADER_SCRIPT =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "varying float vLight;\n" +
                    "void main() {\n" +
                    "  vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
                    "  textureColor.r += 0.01;" +
                    "  textureColor.g += 0.01;" +
                    "  textureColor.b += 0.01;" +
                    "  gl_FragColor = textureColor * vLight;" +
                    "}\n";

    private int mLightId;

    public ShaderTextureLight() {
        super(VERTEX_SHADER_SCRIPT, PIXEL_SHADER_SCRIPT);
    }

    @Override
    public boolean useTexture() {
        return true;
    }

    @Override
    public boolean useColor() {
        return false;
    }

    @Override
    protected String getVertexAttribName() {
        return "m_Position";
    }

    @Override
    protected String getUVAttribName() {
        return "m_UV";
    }

    @Override
    protected String getColorAttribName() {
        return null;
    }

    @Override

    protected String getProjMatrixAttribName() {
        return "m_ProjectionMatrix";
    }

    @Override
    protected void init(int aProgramId) {
        super.init(aProgramId);
        // An attribute location, not a uniform, because the light varies per vertex; -1 if the
        // program does not use it.
        mLightId = GLES20.glGetAttribLocation(aProgramId, "m_lightSource");
    }

    public int getLightId() { return mLightId; }

}

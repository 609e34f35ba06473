/*
 * Defines a GLSL program that draws a neon letter in two tones from one texture. Where a texel's
 * red exceeds its blue, it outputs neonColor scaled by colorIntensity; elsewhere it outputs
 * neonLight's color, with the texel alpha scaled by lightIntensity. The vertex stage only applies
 * the projection matrix and passes the UVs through. After the base class sets up the program, init
 * looks up the four uniform locations, which SpriteNeon reads through the getters to upload its
 * values before each face is drawn.
 */
package com.pelnolio.intro;

import android.opengl.GLES20;

import fr.arnaudguyon.smartgl.opengl.Shader;

public class ShaderNeon extends Shader {

    private static final String VERTEX_SHADER_SCRIPT =
            "uniform mat4 m_ProjectionMatrix;\n" +
            "attribute vec4 m_Position;\n" +
            "attribute vec2 m_UV;\n" +
            "varying vec2 vTextureCoord;\n" +

            "void main() {\n" +
            "  gl_Position = m_ProjectionMatrix * m_Position;\n" +
            "  vTextureCoord = m_UV;\n" +
             "}\n";

    /**
     * Example: a texel (0.9, 0.2, 0.1, 1) takes the first branch, while a texel (0.1, 0.2, 0.9,
     * 0.5) with lightIntensity 0.8 gets neonLight's rgb and alpha 0.4.
     */
    private static final String PIXEL_SHADER_SCRIPT =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform vec4 neonColor;\n" +
            "uniform vec4 neonLight;\n" +
            "uniform float colorIntensity;\n" +
            "uniform float lightIntensity;\n" +

            // the color only appears where R is greater than B
            "void main() {\n" +
            "  vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
            "  if (textureColor.r > textureColor.b) {" +       // Crisp
            "    gl_FragColor = neonColor * colorIntensity;" +
            "  } else {" +
            // the intensity of the texture canbe modulated, light a bulb when it starts up :) !
            "   gl_FragColor.r = neonLight.r;" +
            "  gl_FragColor.g = neonLight.g;" +
            "  gl_FragColor.b = neonLight.b;" +
            "  gl_FragColor.a = textureColor.a * lightIntensity;" +
            "  }" +
            "}\n";

    /**
     * Uniform locations, valid only after init; glGetUniformLocation returns -1 for a name the
     * compiled program does not use.
     */
    private int mColorId;
    private int mLightId;
    private int mColorIntensityId;
    private int mLightIntensityId;

    public ShaderNeon() {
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
        // No color attribute, matching useColor returning false.
        return null;
    }

    @Override

    protected String getProjMatrixAttribName() {
        return "m_ProjectionMatrix";
    }

    @Override
    protected void init(int aProgramId) {
        // The base init runs first; the locations are then read from the same program id.
        super.init(aProgramId);
        mColorId = GLES20.glGetUniformLocation(aProgramId, "neonColor");
        mLightId = GLES20.glGetUniformLocation(aProgramId, "neonLight");
        mColorIntensityId = GLES20.glGetUniformLocation(aProgramId, "colorIntensity");
        mLightIntensityId = GLES20.glGetUniformLocation(aProgramId, "lightIntensity");
    }

    public int getColorId() { return mColorId; }
    public int getLightId() { return mLightId; }
    public int getColorIntensityId() { return mColorIntensityId; }
    public int getLightIntensityId() { return mLightIntensityId; }
}

// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a plain texture shader.
package fr.arnaudguyon.smartgl.opengl;

/**
 * Projects each vertex and samples sTexture at its interpolated UV; getColorAttribName gives null
 * because it names no colour attribute.
 */
public class ShaderTexture extends Shader {

    public ShaderTexture() {
        super("uniform mat4 m_ProjectionMatrix;\n"
                        + "attribute vec4 m_Position;\n"
                        + "attribute vec2 m_UV;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = m_ProjectionMatrix * m_Position;\n"
                        + "  vTextureCoord = m_UV;\n"
                        + "}\n",
                "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D sTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                        + "}\n");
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
}

// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a plain vertex-colour shader.
package fr.arnaudguyon.smartgl.opengl;

/**
 * Projects each vertex position by the projection matrix and paints it with its interpolated
 * vertex colour; getUVAttribName gives null because it names no UV attribute.
 */
public class ShaderColor extends Shader {

    public ShaderColor() {
        super("uniform mat4 m_ProjectionMatrix;\n"
                        + "attribute vec4 m_Position;\n"
                        + "attribute vec4 m_Color;\n"
                        + "varying vec4 vColor;\n"
                        + "void main() {\n"
                        + "  gl_Position = m_ProjectionMatrix * m_Position;\n"
                        + "  vColor = m_Color;\n"
                        + "}\n",
                "precision mediump float;\n"
                        + "varying vec4 vColor;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = vColor;\n"
                        + "}\n");
    }

    @Override
    public boolean useTexture() {
        return false;
    }

    @Override
    public boolean useColor() {
        return true;
    }

    @Override
    protected String getVertexAttribName() {
        return "m_Position";
    }

    @Override
    protected String getUVAttribName() {
        return null;
    }

    @Override
    protected String getColorAttribName() {
        return "m_Color";
    }

    @Override
    protected String getProjMatrixAttribName() {
        return "m_ProjectionMatrix";
    }
}

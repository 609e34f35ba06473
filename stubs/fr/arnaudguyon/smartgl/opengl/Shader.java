// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a shader's two scripts and the
// hooks its subclasses override. The renderer builds the program and calls init once.
package fr.arnaudguyon.smartgl.opengl;

public abstract class Shader {

    final String mVertexScript;
    final String mPixelScript;
    boolean mInitDone;
    private int mProgramId;

    public Shader(String vertexScript, String pixelScript) {
        mVertexScript = vertexScript;
        mPixelScript = pixelScript;
    }

    public abstract boolean useTexture();

    public abstract boolean useColor();

    protected abstract String getVertexAttribName();

    protected abstract String getUVAttribName();

    protected abstract String getColorAttribName();

    protected abstract String getProjMatrixAttribName();

    protected void init(int programId) {
        mProgramId = programId;
    }
}

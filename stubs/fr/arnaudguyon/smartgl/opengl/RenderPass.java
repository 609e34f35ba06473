// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a list of objects and their shader.
package fr.arnaudguyon.smartgl.opengl;

import java.util.Vector;

public class RenderPass {

    private final Vector<RenderObject> mRenderObjects = new Vector<>();
    private Shader mShader;
    private boolean mCreateZBuffer;
    private boolean mActivateGLDepth;

    public RenderPass() {
    }

    public RenderPass(boolean createZBuffer, boolean activateGLDepth) {
        mCreateZBuffer = createZBuffer;
        mActivateGLDepth = activateGLDepth;
    }

    public Vector<RenderObject> getRenderObjects() {
        return mRenderObjects;
    }

    public void setShader(Shader shader) {
        mShader = shader;
    }

    Shader getShader() {
        return mShader;
    }
}

// Stand-in for the SmartGL engine (a renderer, not rebuilt here): keeps the render passes and, each
// frame, goes through them so that the objects' pre-render hooks run. Nothing is drawn.
package fr.arnaudguyon.smartgl.opengl;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import java.util.Vector;

/**
 * Each renderPasses call walks the passes in insertion order and builds a pass's shader program
 * the first time that pass is reached. It then calls onPreRenderFace for each face of every
 * visible object in the pass. SmartGLView calls startFrame just before, so getFrameDuration covers
 * the current frame.
 */
public class OpenGLRenderer {

    private final Vector<RenderPass> mRenderPasses = new Vector<>();
    private final float[] mProjection3DMatrix = new float[16];
    private final float[] mClearColor = new float[4];
    private final OpenGLCamera mCamera = new OpenGLCamera();
    private boolean mDoubleSided = true;
    private long mLastFrameTime;
    private float mFrameDuration;
    private int mWidth;
    private int mHeight;

    public OpenGLRenderer() {
        Matrix.setIdentityM(mProjection3DMatrix, 0);
    }

    /** Seconds between the last two frames, 0 on the first one. */
    public float getFrameDuration() {
        return mFrameDuration;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public float[] getProjection3DMatrix() {
        return mProjection3DMatrix;
    }

    public OpenGLCamera getCamera() {
        return mCamera;
    }

    public void addRenderPass(RenderPass renderPass) {
        mRenderPasses.add(renderPass);
    }

    public void removeRenderPass(RenderPass renderPass) {
        mRenderPasses.remove(renderPass);
    }

    public void setClearColor(float r, float g, float b, float a) {
        mClearColor[0] = r;
        mClearColor[1] = g;
        mClearColor[2] = b;
        mClearColor[3] = a;
    }

    public void setDoubleSided(boolean doubleSided) {
        mDoubleSided = doubleSided;
    }

    void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    void startFrame() {
        long now = SystemClock.uptimeMillis();
        mFrameDuration = (mLastFrameTime == 0) ? 0 : (now - mLastFrameTime) / 1000f;
        mLastFrameTime = now;
    }

    /** Each pass's shader is built once; then every face of every visible object is prepared. */
    void renderPasses() {
        for (int p = 0; p < mRenderPasses.size(); p++) {
            RenderPass renderPass = mRenderPasses.get(p);
            Shader shader = renderPass.getShader();
            if ((shader != null) && !shader.mInitDone) {
                shader.mInitDone = true;
                shader.init(createProgram(shader));
            }
            Vector<RenderObject> renderObjects = renderPass.getRenderObjects();
            for (int o = 0; o < renderObjects.size(); o++) {
                RenderObject renderObject = renderObjects.get(o);
                if (renderObject.isVisible()) {
                    Vector<Face3D> faces = renderObject.getFaces();
                    for (int f = 0; f < faces.size(); f++) {
                        renderObject.onPreRenderFace(this, shader, faces.get(f));
                    }
                }
            }
        }
    }

    private int createProgram(Shader shader) {
        int programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, compile(GLES20.GL_VERTEX_SHADER, shader.mVertexScript));
        GLES20.glAttachShader(programId, compile(GLES20.GL_FRAGMENT_SHADER, shader.mPixelScript));
        GLES20.glLinkProgram(programId);
        return programId;
    }

    private int compile(int type, String script) {
        int shaderId = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderId, script);
        GLES20.glCompileShader(shaderId);
        return shaderId;
    }
}

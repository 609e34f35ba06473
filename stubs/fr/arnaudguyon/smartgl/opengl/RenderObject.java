// Stand-in for the SmartGL engine (a renderer, not rebuilt here): an object's faces, visibility and
// position, and the hook the renderer calls before each face.
package fr.arnaudguyon.smartgl.opengl;

import java.util.Vector;

public class RenderObject {

    private Vector<Face3D> mFaces = new Vector<>();
    private boolean mVisible = true;
    float mPosX;
    float mPosY;
    float mPosZ;

    public Vector<Face3D> getFaces() {
        return mFaces;
    }

    public void setFaces(Vector<Face3D> faces) {
        mFaces = faces;
    }

    public void addFace(Face3D face) {
        mFaces.add(face);
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public float getPosX() {
        return mPosX;
    }

    public float getPosY() {
        return mPosY;
    }

    public float getPosZ() {
        return mPosZ;
    }

    /** Releases the textures of its faces. */
    public void releaseResources() {
        for (int i = 0; i < mFaces.size(); i++) {
            Texture texture = mFaces.get(i).mTexture;
            if (texture != null) {
                texture.release();
            }
        }
    }

    public void onPreRenderFace(OpenGLRenderer renderer, Shader shader, Face3D face) {
    }
}

// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a 3D object's position, rotation
// in degrees and scale.
package fr.arnaudguyon.smartgl.opengl;

public class Object3D extends RenderObject {

    private float mRotX;
    private float mRotY;
    private float mRotZ;
    private final float[] mScale = {1, 1, 1};

    public void setPos(float x, float y, float z) {
        mPosX = x;
        mPosY = y;
        mPosZ = z;
    }

    public void setRotation(float rx, float ry, float rz) {
        mRotX = rx;
        mRotY = ry;
        mRotZ = rz;
    }

    public float getRotX() {
        return mRotX;
    }

    public void addRotX(float angle) {
        mRotX += angle;
    }

    public void addRotY(float angle) {
        mRotY += angle;
    }

    public void addRotZ(float angle) {
        mRotZ += angle;
    }

    public void setScale(float x, float y, float z) {
        mScale[0] = x;
        mScale[1] = y;
        mScale[2] = z;
    }
}

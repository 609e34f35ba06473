// Stand-in for the SmartGL engine (a renderer, not rebuilt here): keeps the field of view only.
package fr.arnaudguyon.smartgl.opengl;

public class OpenGLCamera {

    private float mFOV;

    public void setFOV(float fov) {
        mFOV = fov;
    }
}

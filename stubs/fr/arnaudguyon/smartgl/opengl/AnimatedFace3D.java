// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a face that keeps UV frames.
package fr.arnaudguyon.smartgl.opengl;

import java.util.Vector;

public class AnimatedFace3D extends Face3D {

    private final Vector<Float> mFrameDurations = new Vector<>();
    private final Vector<UVList> mFrameUVLists = new Vector<>();

    /** texture: the face's texture, or null to set it later. */
    public AnimatedFace3D(Texture texture) {
        setTexture(texture);
    }

    public void addFrame(float duration, UVList uvList) {
        mFrameDurations.add(duration);
        mFrameUVLists.add(uvList);
    }
}

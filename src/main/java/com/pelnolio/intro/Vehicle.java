/*
 * A textured quad that travels along the road at a given km and speed, placed each tick in the
 * coordinate frame of the road part beneath it. tick advances the km by frame duration times
 * speed, looks up the RoadPart for the integer km, and places the quad at the fractional offset
 * into that part plus its lateral and vertical offsets. It then scales the quad to the vehicle
 * size. Texture animation frames are added to the single animated face created in the constructor.
 */
package com.pelnolio.intro;

import android.opengl.Matrix;

import fr.arnaudguyon.smartgl.opengl.AnimatedFace3D;
import fr.arnaudguyon.smartgl.opengl.Object3D;
import fr.arnaudguyon.smartgl.opengl.OpenGLRenderer;
import fr.arnaudguyon.smartgl.opengl.Texture;
import fr.arnaudguyon.smartgl.opengl.UVList;
import fr.arnaudguyon.smartgl.opengl.VertexList;

@SuppressWarnings("WeakerAccess")
public class Vehicle extends Object3D {

    /**
     * Unit quad with its origin at the bottom center, so after setScale the vehicle stands on its
     * road point, centered on its x offset.
     */
    private static final float[] VERTEX = {
            0.5f, 0.0f, 0.0f,       // BR
            -0.5f, 0.0f, 0.0f,       // BL
            0.5f, 1.0f, 0.0f,       // TR
            -0.5f, 1.0f, 0.0f        // TL
    };

    private RoadBuilder mRoadBuilder;
    private float mXOffset;
    private float mYOffset = 0.0f;
    private float mKm;
    private float mSpeed;
    private float[] mPos = new float[4];
    private float[] mLocalPos = new float[4];
    private float mWidth;
    private float mHeight;

    public Vehicle(RoadBuilder roadBuilder, Texture texture, float width, float height) {
        mRoadBuilder = roadBuilder;
        mWidth = width;
        mHeight = height;

        VertexList vertex = new VertexList(VERTEX, 3);

        UVList uvList = new UVList();
        uvList.init(4);
        uvList.add(1.0f, 1.0f);
        uvList.add(0.0f, 1.0f);
        uvList.add(1.0f, 0.0f);
        uvList.add(0.0f, 0.0f);
        uvList.finalizeBuffer();

        // The face starts with no frames; addFrame relies on it being the first face.
        AnimatedFace3D face = new AnimatedFace3D(null);
        face.setVertexList(vertex);
        face.setUVList(uvList);
        face.setTexture(texture);
        addFace(face);
    }

    /**
     * The first argument is the frame duration; the other four select a texture rectangle mapped
     * onto the quad's corners in VERTEX order.
     */
    public void addFrame(float duration, float uStart, float vStart, float uStop, float vStop) {
        UVList uvList = new UVList();
        uvList.init(4);
        uvList.add(uStart, vStart);
        uvList.add(uStop, vStart);
        uvList.add(uStart, vStop);
        uvList.add(uStop, vStop);
        uvList.finalizeBuffer();

        AnimatedFace3D face = (AnimatedFace3D) getFaces().firstElement();
        face.addFrame(duration, uvList);

    }

    protected float getXOffset() {
        return mXOffset;
    }

    protected void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    protected void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    protected void setKm(float km) {
        mKm = km;
    }

    protected float getKm() {
        return mKm;
    }

    protected void setSpeed(float speed) {
        mSpeed = speed;
    }

    protected float getSpeed() {
        return mSpeed;
    }

    // should be overriden to update model matrix
    public void tick(OpenGLRenderer renderer, RoadBuilder roadBuilder) {
        updateVertex(renderer);
    }

    private void updateVertex(OpenGLRenderer renderer) {

        // Example: at km 12.25 the vehicle uses road part 12 and sits 0.25 along that part's
        // negative z axis.
        mKm += renderer.getFrameDuration() * mSpeed;

        RoadPart part = mRoadBuilder.getRoadPartForKm((int) mKm);
        float subPartOffset = (mKm - (int) mKm);

        // Past the built road the vehicle is hidden, but its km keeps advancing, so it shows again
        // on a later tick if a part exists for its new km.
        if (part == null) {
            setVisible(false);
            return;
        }

        setVisible(true);

        // setup x, y, z given the local matrix for the zone
        float[] refPos = part.getRefPosition();
        mLocalPos[0] = mXOffset;
        mLocalPos[1] = mYOffset;
        mLocalPos[2] = -subPartOffset;
        mLocalPos[3] = 1.0f;
        // The local point is transformed by the part's road matrix, then shifted by the part's
        // reference position to give world coordinates.
        Matrix.multiplyMV(mPos, 0, part.getRoadMatrix(), 0, mLocalPos, 0);
        mPos[0] += refPos[0];
        mPos[1] += refPos[1];
        mPos[2] += refPos[2];
        setPos(mPos[0], mPos[1], mPos[2]);
        setScale(mWidth, mHeight, 1.0f);
    }

}

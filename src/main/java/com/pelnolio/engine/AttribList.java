package com.pelnolio.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A per-vertex float attribute: the internal array is filled or rewritten, then finalizeBuffer
 * copies it into the direct buffer that GL reads.
 */
public class AttribList {

    private int mNbFloatsPerElement;
    private float[] mInternalBuffer;
    private int mNbFloats;
    private FloatBuffer mFloatBuffer;

    public AttribList(int nbFloatsPerElement) {
        mNbFloatsPerElement = nbFloatsPerElement;
    }

    public void init(int nbElements) {
        mInternalBuffer = new float[nbElements * mNbFloatsPerElement];
        mNbFloats = 0;
        mFloatBuffer = ByteBuffer.allocateDirect(mInternalBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void add(float value) {
        mInternalBuffer[mNbFloats++] = value;
    }

    public void finalizeBuffer() {
        mFloatBuffer.clear();
        mFloatBuffer.put(mInternalBuffer);
        mFloatBuffer.position(0);
    }

    public float[] getInternalBuffer() {
        return mInternalBuffer;
    }

    public FloatBuffer getFloatBuffer() {
        return mFloatBuffer;
    }
}

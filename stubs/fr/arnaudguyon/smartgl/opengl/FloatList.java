// Stand-in for the SmartGL engine (a renderer, not rebuilt here): the float array behind the
// vertex, UV and colour lists. finalizeBuffer would hand it to GL; nothing is drawn here.
package fr.arnaudguyon.smartgl.opengl;

abstract class FloatList {

    private final int mNbFloatsPerElement;
    float[] mBuffer = new float[0];
    int mNbFloats;

    FloatList(int nbFloatsPerElement) {
        mNbFloatsPerElement = nbFloatsPerElement;
    }

    public void init(int nbElements) {
        mBuffer = new float[nbElements * mNbFloatsPerElement];
        mNbFloats = 0;
    }

    void put(float value) {
        mBuffer[mNbFloats++] = value;
    }

    public void finalizeBuffer() {
    }

    public float[] getInternalBuffer() {
        return mBuffer;
    }

    public int getNbElements() {
        return mBuffer.length / mNbFloatsPerElement;
    }

    public int getNbFloatsPerElement() {
        return mNbFloatsPerElement;
    }
}

// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a 2D quad in screen pixels,
// textured over its whole texture until rebindUVs picks a part of it.
package fr.arnaudguyon.smartgl.opengl;

public class Sprite extends RenderObject {

    private final int mWidth;
    private final int mHeight;
    private float mRotation;

    public Sprite(int width, int height) {
        mWidth = width;
        mHeight = height;
        VertexList vertexList = new VertexList();
        vertexList.init(4);
        vertexList.add(0, 0, 0);
        vertexList.add(width, 0, 0);
        vertexList.add(0, height, 0);
        vertexList.add(width, height, 0);
        vertexList.finalizeBuffer();
        Face3D face = new Face3D();
        face.setVertexList(vertexList);
        addFace(face);
        rebindUVs(0, 1, 0, 1, 1, 1);
    }

    public Face3D getFace() {
        return getFaces().firstElement();
    }

    public void setPos(float x, float y) {
        mPosX = x;
        mPosY = y;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setRotation(float degrees) {
        mRotation = degrees;
    }

    /** The bounds are in pixels of a texture of textureWidth x textureHeight. */
    public void rebindUVs(float uStart, float uStop, float vStart, float vStop, float textureWidth, float textureHeight) {
        float u0 = uStart / textureWidth;
        float u1 = uStop / textureWidth;
        float v0 = vStart / textureHeight;
        float v1 = vStop / textureHeight;
        UVList uvList = new UVList();
        uvList.init(4);
        uvList.add(u0, v0);
        uvList.add(u1, v0);
        uvList.add(u0, v1);
        uvList.add(u1, v1);
        uvList.finalizeBuffer();
        getFace().setUVList(uvList);
    }
}

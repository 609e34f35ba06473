// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a face's vertices, UVs, colours
// and texture.
package fr.arnaudguyon.smartgl.opengl;

public class Face3D {

    private VertexList mVertexList;
    private UVList mUVList;
    private ColorList mColorList;
    Texture mTexture;

    public VertexList getVertexList() {
        return mVertexList;
    }

    public void setVertexList(VertexList vertexList) {
        mVertexList = vertexList;
    }

    public void setUVList(UVList uvList) {
        mUVList = uvList;
    }

    public ColorList getColorList() {
        return mColorList;
    }

    public void setColorList(ColorList colorList) {
        mColorList = colorList;
    }

    public void setTexture(Texture texture) {
        mTexture = texture;
    }
}

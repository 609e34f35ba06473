// Stand-in for the SmartGL engine (a renderer, not rebuilt here): vertices kept as x, y, z.
package fr.arnaudguyon.smartgl.opengl;

public class VertexList extends FloatList {

    public VertexList() {
        super(3);
    }

    /** floatsPerVertex may be more than 3 (x, y, z, w): only x, y, z of each vertex are kept. */
    public VertexList(float[] vertices, int floatsPerVertex) {
        this();
        init(vertices.length / floatsPerVertex);
        for (int i = 0; i < vertices.length; i += floatsPerVertex) {
            add(vertices[i], vertices[i + 1], vertices[i + 2]);
        }
    }

    public void add(float x, float y, float z) {
        put(x);
        put(y);
        put(z);
    }
}

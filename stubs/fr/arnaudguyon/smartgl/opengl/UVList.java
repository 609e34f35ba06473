// Stand-in for the SmartGL engine (a renderer, not rebuilt here): texture coordinates as u, v.
package fr.arnaudguyon.smartgl.opengl;

public class UVList extends FloatList {

    public UVList() {
        super(2);
    }

    public void add(float u, float v) {
        put(u);
        put(v);
    }
}

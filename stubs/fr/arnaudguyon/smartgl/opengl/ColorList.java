// Stand-in for the SmartGL engine (a renderer, not rebuilt here): vertex colours as r, g, b, a.
package fr.arnaudguyon.smartgl.opengl;

public class ColorList extends FloatList {

    public ColorList() {
        super(4);
    }

    public void add(float r, float g, float b, float a) {
        put(r);
        put(g);
        put(b);
        put(a);
    }
}

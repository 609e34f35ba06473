// Stand-in for the SmartGL engine (a renderer, not rebuilt here): the renderer a SmartGLView makes.
package fr.arnaudguyon.smartgl.opengl;

import android.content.Context;

public class SmartGLRenderer extends OpenGLRenderer {

    public SmartGLRenderer(Context context) {
    }
}

// Stand-in for the SmartGL engine (a renderer, not rebuilt here): the hooks SmartGLView calls.
package fr.arnaudguyon.smartgl.opengl;

import fr.arnaudguyon.smartgl.touch.TouchHelperEvent;

public interface SmartGLViewController {
    void onPrepareView(SmartGLView smartGLView);
    void onReleaseView(SmartGLView smartGLView);
    void onResizeView(SmartGLView smartGLView);
    void onTick(SmartGLView smartGLView);
    void onTouchEvent(SmartGLView smartGLView, TouchHelperEvent event);
}

/*
 * A sprite that covers its area in black, with opacity set by setOpacity. The per-vertex alpha is
 * rewritten only when the clamped value changes, and the sprite is hidden at zero opacity.
 */
package com.pelnolio.intro;

import fr.arnaudguyon.smartgl.opengl.ColorList;
import fr.arnaudguyon.smartgl.opengl.Sprite;

public class Fader extends Sprite {

    private float mAlpha;

    public Fader(int width, int height) {
        super(width, height);

        ColorList colorList = new ColorList();
        colorList.init(4);
        colorList.add(0,0,0,0);
        colorList.add(0,0,0,0);
        colorList.add(0,0,0,0);
        colorList.add(0,0,0,0);
        colorList.finalizeBuffer();

        getFace().setColorList(colorList);
    }

    public void setOpacity(float alpha) {
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 1) {
            alpha = 1;
        }
        // mAlpha starts at 0, matching the initial all-zero colors, so setOpacity(0) skips the
        // rewrite.
        if (alpha != mAlpha) {
            mAlpha = alpha;
            computeColorList(alpha);
        }
        setVisible(mAlpha != 0);
    }

    private void computeColorList(float newAlpha) {
        ColorList colors = getFace().getColorList();
        float[] buffer = colors.getInternalBuffer();
        for(int i=0 ; i<buffer.length ; i+=4) {
            buffer[i+3] = newAlpha;
        }
        colors.finalizeBuffer();
    }
}

/*
 * Renderer that only passes the Context to SmartGLRenderer and adds no behaviour.
 */
package com.pelnolio.engine;

import android.content.Context;

import fr.arnaudguyon.smartgl.opengl.SmartGLRenderer;

public class IntroRenderer extends SmartGLRenderer {
	
	public IntroRenderer(Context context) {
        super(context);
    }
}

/*
 * Vehicle set up at x offset -0.2, km 30 and speed -1. Its tick adds nothing to Vehicle's.
 */
package com.pelnolio.intro;

import fr.arnaudguyon.smartgl.opengl.OpenGLRenderer;
import fr.arnaudguyon.smartgl.opengl.Texture;

public class CarMario extends Vehicle {

    public CarMario(RoadBuilder roadBuilder, Texture texture) {
        super(roadBuilder, texture, 0.3f, 0.3f);

        setXOffset(-0.2f);
        setKm(30f);
        setSpeed(-1f);
    }


    @Override
    public void tick(OpenGLRenderer renderer, RoadBuilder roadBuilder) {
        super.tick(renderer, roadBuilder);
    }

}

/*
 * Vehicle at speed 4, starting up to 0.4 behind the given km, in a random lane. Each tick it sways
 * sideways at a random rate, bouncing between offsets -0.2 and 0.2.
 */
package com.pelnolio.intro;

import fr.arnaudguyon.smartgl.opengl.OpenGLRenderer;
import fr.arnaudguyon.smartgl.opengl.Texture;

public class CarPolePosition extends Vehicle {

    private float mSpeedX;

    public CarPolePosition(RoadBuilder roadBuilder, Texture texture, float km) {
        super(roadBuilder, texture, 0.3f, 0.3f);

        float positionX = 0;
        {
        // 40% of cars start at -0.2, 40% at 0.2, and the middle 20% stay at 0.
        double rand = Math.random();
        if (rand < 0.4f)
            positionX = -0.2f;
        else if (rand > 0.6f)
            positionX = 0.2f;
        }
        mSpeedX = (float) Math.random() * 10;

        setXOffset(positionX);
        setSpeed(4f);
        setKm(km - (float)(Math.random() * 0.4));
    }


    @Override
    public void tick(OpenGLRenderer renderer, RoadBuilder roadBuilder) {
        super.tick(renderer, roadBuilder);

        float deltaTime = renderer.getFrameDuration();

        float xOffset = getXOffset();
        xOffset += mSpeedX * deltaTime;
        // The direction flips once the offset passes ±0.2, but the offset is stored unclamped, so
        // it can overshoot by one frame's step.
        if (xOffset > 0.2f) {
            mSpeedX *= -1;
        } else if (xOffset < -0.2f) {
            mSpeedX *= -1;
        }
        setXOffset(xOffset);
    }
}

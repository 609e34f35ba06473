/*
 * Vehicle whose speed, after Vehicle's own tick, is driven by a state chosen with setState.
 * FOLLOW_OFFSET eases toward staying 0.6 km ahead of the road position. ROADSPEED copies the
 * road's speed. FASTEST eases toward a speed of 3.
 */
package com.pelnolio.intro;

import fr.arnaudguyon.smartgl.opengl.OpenGLRenderer;
import fr.arnaudguyon.smartgl.opengl.Texture;

public class CarOutRun extends Vehicle {

    public enum CarState {
        FOLLOW_OFFSET,
        ROADSPEED,
        FASTEST,
    }

    private CarState mCarState;

    public CarOutRun(RoadBuilder roadBuilder, Texture texture) {
        super(roadBuilder, texture, 0.4f, 0.212f);

        mCarState = CarState.FOLLOW_OFFSET;

        setXOffset(0.2f);
        setKm(-1.5f);
        setSpeed(1.5f);
    }

    public void setState(CarState state) {
        mCarState = state;
    }

    @Override
    public void tick(OpenGLRenderer renderer, RoadBuilder roadBuilder) {
        super.tick(renderer, roadBuilder);

        if (mCarState == CarState.FOLLOW_OFFSET) {

            final float followOffset = 0.6f;
            final float tolerance = 0.2f;
            final float track_plus = 1.20f;
            final float track_minus = 0.90f;
            final float coefMax = 0.05f;

            float roadKm = roadBuilder.getKm();
            float roadSpeed = roadBuilder.getSpeed();
            float curSpeed = getSpeed();
            float curKm = getKm();

            float speed = roadSpeed;

            float targetKm = roadKm + followOffset;

            // Example: roadKm 10 gives targetKm 10.6 and a dead zone of 10.4 to 10.8. A car at km
            // 10.2 is behind, so speed becomes roadSpeed*1.2.
            if (curKm > (targetKm - tolerance) && curKm < (targetKm + tolerance)) {
                // Same, do nothing
            } else if (curKm < targetKm) {
                // increase speed
                speed *= track_plus;
            } else if (curKm > targetKm) {
                // reduce speed
                speed *= track_minus;
            }

            // Ease the effect
            speed = (coefMax*speed) + (1- coefMax)*curSpeed;

            setSpeed(speed);

        } else if (mCarState == CarState.ROADSPEED) {
            setSpeed(roadBuilder.getSpeed());

        } else if (mCarState == CarState.FASTEST) {
            final float coefMax = 0.97f;

            // Eases the speed towards a top speed of about 3
            float curSpeed = getSpeed();
            // The fixed point is 0.09 / (1 - 0.97) = 3; each tick closes 3% of the remaining gap.
            float speed = coefMax*curSpeed + 0.03f * 3.0f;

            setSpeed(speed);
        }
    }

}

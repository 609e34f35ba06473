/*
 * Four Bezier control points at fixed x positions spread across the width, each moving vertically
 * along a cosine. Each point has its own ControllerMover with centre, amplitude, start phase and
 * speed. move updates only the y column of the shared mControls table.
 */
package com.pelnolio.intro;

public class BezierSinus extends BezierController {

    private static final int NBCONTROLS = 4;
    private float[][] mControls;
    private ControllerMover mControlsMovers[];

    private class ControllerMover {
        float mCenterY;
        float mAmplitude;
        float mAngle;
        float mSpeed;

        /**
         * Advances the phase by speed times frame duration, then returns centerY + amplitude*cos.
         * Java's % keeps negative phases negative.
         */
        float move(float frameDuration) {
            mAngle += mSpeed * frameDuration;
            mAngle %= 2 * Math.PI;
            float yCos = (float) (mCenterY + mAmplitude * Math.cos(mAngle));
            return yCos;
        }
    }

    @Override
    public float[][] getControls() { return mControls; }

    @Override
    public int getNbControls() { return NBCONTROLS; }

    @Override
    public float getSpaceCoef() { return 0.8f; }

    /**
     * The y values set here are replaced on the first move, because y comes only from the movers.
     * For height 600 and spritePos 50, point 0 has centre 250 and amplitude 200, so it swings
     * between y 50 and 450. The phases 0 to 3 start the points out of step.
     */
    BezierSinus(int width, int height, int spritePos) {
            mControls = new float[NBCONTROLS][2];
            mControlsMovers = new ControllerMover[NBCONTROLS];

            mControls[0][0] = -spritePos;
            mControls[0][1] = height*5/6;
            mControlsMovers[0] = new ControllerMover();
            mControlsMovers[0].mAmplitude = height/3;
            mControlsMovers[0].mAngle = 0;
            mControlsMovers[0].mCenterY = height/2 - spritePos;
            mControlsMovers[0].mSpeed = 1f;

            mControls[1][0] = width/3;
            mControls[1][1] = -height/2;
            mControlsMovers[1] = new ControllerMover();
            mControlsMovers[1].mAmplitude = height;
            mControlsMovers[1].mAngle = 1;
            mControlsMovers[1].mCenterY = height/3;
            mControlsMovers[1].mSpeed = -.17f;

            mControls[2][0] = width*2/3;
            mControls[2][1] = height;
            mControlsMovers[2] = new ControllerMover();
            mControlsMovers[2].mAmplitude = height;
            mControlsMovers[2].mAngle = 2;
            mControlsMovers[2].mCenterY = height*2/3;
            mControlsMovers[2].mSpeed = 1.7f;

            mControls[3][0] = width;
            mControls[3][1] = height/4;
            mControlsMovers[3] = new ControllerMover();
            mControlsMovers[3].mAmplitude = height/3;
            mControlsMovers[3].mAngle = 3;
            mControlsMovers[3].mCenterY = height/2 - spritePos;
            mControlsMovers[3].mSpeed = -2.1f;
    }

    @Override
    public void move(float frameDuration) {
        // x is never touched, so x stays at -spritePos, width/3, 2*width/3 and width.
        for (int i=0; i<NBCONTROLS; ++i) {
            float yCos = mControlsMovers[i].move(frameDuration);
            mControls[i][1] = yCos;
        }
    }

}

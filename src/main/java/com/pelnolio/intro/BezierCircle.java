/*
 * Seven Bezier control points, each orbiting an ellipse around its starting position. The
 * constructor places the points, several of them off screen, and gives each a
 * CircleControllerMover with its own radii and angular speed. On every move the caller gets the
 * same mControls table with new coordinates.
 */
package com.pelnolio.intro;

public class BezierCircle extends BezierController {

    private static final int NBCONTROLS = 7;
    private float[][] mControls;
    private CircleControllerMover mCircleControlsMovers[];

    /**
     * Holds one point's orbit. moveX advances the angle and moveY only reads it, so moveX must run
     * first within a frame.
     */
    private class CircleControllerMover {
        float mCenterX;
        float mCenterY;
        float mAmplitudeX;
        float mAmplitudeY;
        float mAngle;
        float mSpeed;

        float moveX(float frameDuration) {
            mAngle += mSpeed * frameDuration;
            // Java's % keeps the sign, so a negative speed keeps the angle within (-2π, 0]; sin
            // and cos are unaffected.
            mAngle %= 2 * Math.PI;
            // At angle 0 the point sits at centerX - amplitudeX, so it jumps left by amplitudeX on
            // the first move (100 px when screenHeight is 600).
            float xCos = (float) (mCenterX - mAmplitudeX * Math.cos(mAngle));
            return xCos;
        }

        float moveY(float frameDuration) {
            float yCos = (float) (mCenterY + mAmplitudeY * Math.sin(mAngle));
            return yCos;
        }
    }

    @Override
    public float[][] getControls() { return mControls; }

    @Override
    public int getNbControls() { return NBCONTROLS; }

    @Override
    public float getSpaceCoef() { return 0.6f; }


    /**
     * Radii use integer division before conversion to float: for screenHeight 600, height/3 = 200
     * and height/6 = 100. The two end points have mAmplitudeX 0, so they only move vertically, at
     * x = -spritePos and x = screenWidth.
     */
    BezierCircle(int screenWidth, int screenHeight, int spritePos) {
        mControls = new float[NBCONTROLS][2];
        mCircleControlsMovers = new CircleControllerMover[NBCONTROLS];

        mControls[0][0] = -spritePos;
        mControls[0][1] = screenHeight/2 - spritePos;
        mCircleControlsMovers[0] = new CircleControllerMover();
        mCircleControlsMovers[0].mAmplitudeX = 0;
        mCircleControlsMovers[0].mAmplitudeY = screenHeight/3;
        mCircleControlsMovers[0].mAngle = 0;
        mCircleControlsMovers[0].mCenterX = mControls[0][0];
        mCircleControlsMovers[0].mCenterY = mControls[0][1];
        // Mixed signs and non-matching speeds (1, -1.1, -0.7, 0.975, 1.44331) make the points
        // circle in both directions and drift out of phase.
        mCircleControlsMovers[0].mSpeed = 1f;

        // Inner points start outside the visible area (above, below or to the side) so the curve
        // bends beyond the screen edges.
        mControls[1][0] = screenWidth/3;
        mControls[1][1] = screenHeight*4/3;
        mCircleControlsMovers[1] = new CircleControllerMover();
        mCircleControlsMovers[1].mAmplitudeX = screenHeight/6;
        mCircleControlsMovers[1].mAmplitudeY = screenHeight/6;
        mCircleControlsMovers[1].mAngle = 0;
        mCircleControlsMovers[1].mCenterX = mControls[1][0];
        mCircleControlsMovers[1].mCenterY = mControls[1][1];
        mCircleControlsMovers[1].mSpeed = -1.1f;

        mControls[2][0] = screenWidth*3/2;
        mControls[2][1] = screenHeight/2;
        mCircleControlsMovers[2] = new CircleControllerMover();
        mCircleControlsMovers[2].mAmplitudeX = screenHeight/6;
        mCircleControlsMovers[2].mAmplitudeY = screenHeight/6;
        mCircleControlsMovers[2].mAngle = 0;
        mCircleControlsMovers[2].mCenterX = mControls[2][0];
        mCircleControlsMovers[2].mCenterY = mControls[2][1];
        mCircleControlsMovers[2].mSpeed = 1f;

        mControls[3][0] = screenWidth/2;
        mControls[3][1] = -screenHeight;
        mCircleControlsMovers[3] = new CircleControllerMover();
        mCircleControlsMovers[3].mAmplitudeX = screenHeight/3;
        mCircleControlsMovers[3].mAmplitudeY = screenHeight/3;
        mCircleControlsMovers[3].mAngle = 0;
        mCircleControlsMovers[3].mCenterX = mControls[3][0];
        mCircleControlsMovers[3].mCenterY = mControls[3][1];
        mCircleControlsMovers[3].mSpeed = -.7f;

        mControls[4][0] = -screenWidth/2;
        mControls[4][1] = screenHeight*3/4;
        mCircleControlsMovers[4] = new CircleControllerMover();
        mCircleControlsMovers[4].mAmplitudeX = screenHeight/3;
        mCircleControlsMovers[4].mAmplitudeY = screenHeight/3;
        mCircleControlsMovers[4].mAngle = 0;
        mCircleControlsMovers[4].mCenterX = mControls[4][0];
        mCircleControlsMovers[4].mCenterY = mControls[4][1];
        mCircleControlsMovers[4].mSpeed =.975f;

        mControls[5][0] = screenWidth*2/3;
        mControls[5][1] = screenHeight*4/3;
        mCircleControlsMovers[5] = new CircleControllerMover();
        mCircleControlsMovers[5].mAmplitudeX = screenHeight/3;
        mCircleControlsMovers[5].mAmplitudeY = screenHeight/3;
        mCircleControlsMovers[5].mAngle = 0;
        mCircleControlsMovers[5].mCenterX = mControls[5][0];
        mCircleControlsMovers[5].mCenterY = mControls[5][1];
        mCircleControlsMovers[5].mSpeed =1.44331f;

        mControls[6][0] = screenWidth;
        mControls[6][1] = screenHeight/2 - spritePos;
        mCircleControlsMovers[6] = new CircleControllerMover();
        mCircleControlsMovers[6].mAmplitudeX = 0;
        mCircleControlsMovers[6].mAmplitudeY = screenHeight/3;
        mCircleControlsMovers[6].mAngle = 0;
        mCircleControlsMovers[6].mCenterX = mControls[6][0];
        mCircleControlsMovers[6].mCenterY = mControls[6][1];
        mCircleControlsMovers[6].mSpeed =1f;
    }

    @Override
    public void move(float frameDuration) {
        // Overwrites both coordinates of every point. The constructor's values only serve as orbit
        // centres and are replaced on the first call.
        for (int i=0; i<NBCONTROLS; ++i) {
            float xCos = mCircleControlsMovers[i].moveX(frameDuration);
            float yCos = mCircleControlsMovers[i].moveY(frameDuration);
            mControls[i][0] = xCos;
            mControls[i][1] = yCos;
        }
    }
}

/*
 * Supplies a set of moving Bezier control points: their count, the point table, a per-frame move
 * and a spacing coefficient.
 */
package com.pelnolio.intro;

abstract public class BezierController {

    abstract public int getNbControls();
    abstract public float[][] getControls();
    abstract public void move(float frameDuration);
    abstract public float getSpaceCoef();

}

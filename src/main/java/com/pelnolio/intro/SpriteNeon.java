/*
 * Draws a sprite with ShaderNeon and imitates a neon lamp. Before each face it uploads its color,
 * light and their intensities as uniforms, then computes the next frame's intensities. The lamp
 * stays dark until its wake-up time, then raises its base intensity step by step. It flickers by a
 * random amount each frame and, up to a random number of times, drops to a dim level and warms up
 * again.
 */
package com.pelnolio.intro;

import android.opengl.GLES20;
import android.os.SystemClock;

import fr.arnaudguyon.smartgl.opengl.Face3D;
import fr.arnaudguyon.smartgl.opengl.OpenGLRenderer;
import fr.arnaudguyon.smartgl.opengl.Shader;
import fr.arnaudguyon.smartgl.opengl.Sprite;

public class SpriteNeon extends Sprite {

    /**
     * Bounds in milliseconds for the wait between blinks: each next blink comes 3 to 50 seconds
     * after the last.
     */
    private final long MIN_BLINK_TIME = 3000;
    private final long MAX_BLINK_TIME = 50000;

    /**
     * Largest random dip per frame, fixed per sprite between 0.15 and 0.45.
     */
    private float mDisturbMax;
    private float mBaseIntensity;
    /**
     * Scale applied by getLightIntensity; with 0.3 and an intensity of 1 it returns 0.3.
     */
    private float mLightSize;
    private int mMaxBlinks;
    private int mNbBlinks;
    private long mWakeUpDate;
    private long mNextBlinkTime;
    private float[] mColor = new float[4];
    private float[] mLight = new float[4];
    private float[] mColorIntensity = new float[1];
    private float[] mLightIntensity = new float[1];

    public SpriteNeon(float aLightSize, int width, int height, float delaySeconds) {
        super(width, height);
        mLightSize = aLightSize;
        setColor(0xFFD0FDEC, mColor);
        setColor(0x225BFFBD, mLight);
        setIntensity(0);
        mDisturbMax = (float) (0.15f + Math.random() * 0.3);
        mNbBlinks = 0;
        // Two to five blinks by default; setMaxBlinks(0) turns them off.
        mMaxBlinks = ((int) (Math.random() * 4)) + 2;
        mNextBlinkTime = 0;
        mWakeUpDate = (long) ((SystemClock.uptimeMillis()) + (delaySeconds * 1000f));
    }

    ///////////////////////////////////////////////////////////////////////////////

    public void setMaxBlinks(int aMaxBlinks) {
        mMaxBlinks = aMaxBlinks;
    }

    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPreRenderFace(OpenGLRenderer aRenderer, Shader aShader, Face3D aFace) {
        // The cast requires this sprite to be drawn by a ShaderNeon pass.
        ShaderNeon specialShader = ((ShaderNeon)aShader);
        int colorId = specialShader.getColorId();
        GLES20.glUniform4fv(colorId, 1, mColor, 0);
        int lightId = specialShader.getLightId();
        GLES20.glUniform4fv(lightId, 1, mLight, 0);
        int colorIntensityId = specialShader.getColorIntensityId();
        GLES20.glUniform1fv(colorIntensityId, 1, mColorIntensity, 0);
        int lightIntensityId = specialShader.getLightIntensityId();
        GLES20.glUniform1fv(lightIntensityId, 1, mLightIntensity, 0);

        // Values computed below are uploaded at the next call, so each frame draws the previous
        // frame's intensities.
        long curTime = SystemClock.uptimeMillis();
        if (curTime < mWakeUpDate) {   // Not yet
            mLightIntensity[0] = 0;
            mColorIntensity[0] = 0;
        } else {   // Really start

            // From 0, about 50 frames reach 0.5 and about 175 more reach 1.2.
            if (mBaseIntensity < 0.5f) {
                mBaseIntensity += 0.01f;    // Raise light to 1/2 with a speed
            } else if (mBaseIntensity < 1.2f) {
                mBaseIntensity += 0.004f;     // Raise light to full light with another speed
            }

            // Lamp light are not perfect, light are not constant
            float realTimeIntensity = (float) (mBaseIntensity - (Math.random() * mDisturbMax));

            // Below 0.5 the lamp is off; above it, the light uses the intensity and the color uses
            // twice it. For example, base 1.2 with a dip of 0.3 gives light 0.9 and color 1.8.
            mLightIntensity[0] = realTimeIntensity < 0.5f ? 0 : realTimeIntensity;
            mColorIntensity[0] = realTimeIntensity < 0.5f ? 0 : 2f * realTimeIntensity;

            // Some lamps have char, so 1 or some blink, random
            if (mNbBlinks < mMaxBlinks) {
                long curTiming = SystemClock.uptimeMillis();
                // mNextBlinkTime starts at 0, so the first blink fires on the first awake frame.
                // setIntensity(0.4) drops the base, which the ramp above then raises again.
                if (curTiming > mNextBlinkTime) {
                    setIntensity(0.4f);
                    mNextBlinkTime = (long) (MIN_BLINK_TIME + curTiming + Math.random() * (MAX_BLINK_TIME-MIN_BLINK_TIME));
                    mNbBlinks++;
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////

    public void setColorColor(int aColor) {
        setColor(aColor, mColor);
    }

    public void setLightColor(int aColor) {
        setColor(aColor, mLight);
    }

    ///////////////////////////////////////////////////////////////////////////////////

    private void setColor(int aColor8888, float[] aDst) {
        float b = (aColor8888 >> 0) & 0xFF;
        float g = (aColor8888 >> 8) & 0xFF;
        float r = (aColor8888 >> 16) & 0xFF;
        float a = (aColor8888 >> 24) & 0xFF;
        aDst[0] = r / 255.0f;
        aDst[1] = g / 255.0f;
        aDst[2] = b / 255.0f;
        aDst[3] = a / 255.0f;
    }

    /**
     * Resets the warm-up base as well as both uploaded intensities.
     */
    private void setIntensity(float aIntensity) {
        mBaseIntensity = aIntensity;
        mColorIntensity[0] = aIntensity;
        mLightIntensity[0] = aIntensity;
    }

    /////////////////////////////////////////////////////////////////////////////////////

    public float getLightIntensity() {
        return mLightIntensity[0] * mLightSize;
    }

}

/*
 * Animates a line of neon letter sprites that scroll right to left along a path blended between
 * the curves of mSinusController and mCircleController. The constructor starts a background thread
 * that builds one sprite per character of the text into a render pass. tick, called each frame,
 * attaches that pass to the renderer once building is done, then moves and rotates the visible
 * letters. Letters only move after startScroller, and startScrollDown makes the whole line slide
 * by a growing vertical offset. When the last letter has scrolled out, the scroller frees its
 * sprites and render pass and isFinished reports true.
 */
package com.pelnolio.intro;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.SparseArray;

import com.pelnolio.engine.Bezier;

import fr.arnaudguyon.smartgl.opengl.OpenGLRenderer;
import fr.arnaudguyon.smartgl.opengl.RenderObject;
import fr.arnaudguyon.smartgl.opengl.RenderPass;
import fr.arnaudguyon.smartgl.opengl.Texture;

import java.util.Vector;

public class Scroller {

    private static final int SPRITEWIDTH = 64;
    private static final String SCROLLTEXT = "Yeeeeaaah!    8tease present their first @ndroid production called  ----> Time Shift <----    We hope you are going to love it !           ";

    private enum ScrollerState {PREBUILDING, READYTOSTART, STARTED, RELEASING, RELEASED}

    private Context mContext;
    private int mWidth;
    private int mHeight;
    /**
     * Doubles sprite size, scroll speed and letter spacing on screens wider than 1280 pixels;
     * otherwise 1.
     */
    private int mHiResDeviceFactor = 1;
    /**
     * Added to each letter's y. It stays at -1 until startScrollDown sets it to 1; tick then grows
     * it by 0.3 per millisecond, so the line moves 300 units per second.
     */
    private float mEndDownFactor = -1;

    private long mPreviousTime;

    private RenderPass mRenderPass;
    private LetterBuilder mLetterBuilder;
    private ShaderNeon mShader;
    /**
     * Written by the builder thread and read by tick and addLightingSprites. It is volatile so
     * that the thread calling tick sees the READYTOSTART write, made after every container is
     * stored, together with those containers.
     */
    private volatile ScrollerState mScrollerState;

    private BezierController mSinusController;
    private BezierController mCircleController;
    /**
     * Weight of the first curve in the blend, clamped to 0..1; the second curve gets 1 minus this.
     */
    private float mCurveMixer;
    /**
     * Uptime in ms at startScroller; 0 means not started, and tick moves nothing until it is set.
     */
    private long mStartScroller;

    /**
     * Index of the first letter still on screen; letters before it have scrolled out and are
     * skipped.
     */
    private int mTextPtr;
    /**
     * Keyed by the character's index in the text and filled by the builder thread.
     */
    private SparseArray<SpriteContainer> mSpriteContainers;
    /**
     * Reused output buffer for Bezier.compute2D, holding x then y.
     */
    private float[] mBezierResults;
    /**
     * Screen x of the letter at mTextPtr. It starts at the right edge, so the text enters from
     * there.
     */
    private float mPixelCounter;

    /////////////////////////////////////////////////////////////////////////////////////////

    public Scroller(Context context, Typeface police, int screenWidth, int screenHeight) {
        if (screenWidth > 1280) {
            mHiResDeviceFactor = 2;
        } else {
            mHiResDeviceFactor = 1;
        }

        mContext = context;
        mWidth = screenWidth;
        mHeight = screenHeight;
        mBezierResults = new float[2];
        mScrollerState = ScrollerState.PREBUILDING;
        mSinusController = new BezierSinus(screenWidth, screenHeight, SPRITEWIDTH * mHiResDeviceFactor);
        mCircleController = new BezierCircle(screenWidth, screenHeight, SPRITEWIDTH * mHiResDeviceFactor);
        mCurveMixer = 0;
        mTextPtr = 0;
        mPixelCounter = screenWidth;

        mSpriteContainers = new SparseArray<>(SCROLLTEXT.length());

        mLetterBuilder = new LetterBuilder(mContext, police, SCROLLTEXT, NeonController.COLOR_DRAWCOLOR, NeonController.LIGHT_DRAWCOLOR);
        mShader = new ShaderNeon();

        // Returns at once: textures are built on another thread, and tick does nothing until that
        // thread sets READYTOSTART.
        buildAllTextures();


    }

    /////////////////////////////////////////////////////////////////////////////////////////

    public boolean isFinished() {
        if (mScrollerState == ScrollerState.RELEASED) {
            return true;
        }
        return false;
    }

    public void startScroller() {
        // Only the first call records the time, so later calls do not restart the 17 second curve
        // cycle.
        if (mStartScroller == 0) {
            mStartScroller = SystemClock.uptimeMillis();
        }
    }

    public void startScrollDown() {
        // Only the first call arms the slide; later calls leave the growing offset alone.
        if (mEndDownFactor < 0) {
            mEndDownFactor = 1;
        }
    }

    public void tick(OpenGLRenderer renderer) {

        if (mScrollerState == ScrollerState.PREBUILDING || mScrollerState == ScrollerState.RELEASED) {
            return;
        }

        // The pass is added here rather than on the builder thread, so the renderer only receives
        // it once every sprite is in it.
        if (mScrollerState == ScrollerState.READYTOSTART) {
            renderer.addRenderPass(mRenderPass);
            mScrollerState = ScrollerState.STARTED;
        }

        long currentTime = SystemClock.uptimeMillis();
        // The pass is already attached here, so built letters are drawn at their parked position
        // (mWidth, mHeight) until startScroller is called.
        if (mStartScroller == 0) return;   // Not started yet
        if (mScrollerState == ScrollerState.RELEASING) {
            releasing(renderer);
        }

        long deltaTime;
        // The first moving frame has no previous time, so it assumes 20 ms instead of a huge gap.
        if (mPreviousTime == 0) {
            deltaTime = 20;  // 20ms, about 50fps
            mPreviousTime = currentTime - deltaTime;
        } else {
            deltaTime = currentTime - mPreviousTime;
            mPreviousTime = currentTime;
        }
        float deltaTimeSec = deltaTime / 1000f;

        long delta = currentTime - mStartScroller;
        // Counts whole 17 second periods since start. From 0 to 17 s is period 0 (even, mixer
        // rises); from 17 to 34 s is period 1 (odd, mixer falls). At 0.3 per second, a full swing
        // of the mixer takes about 3.3 s.
        boolean phase1 = (delta / 17000 % 2 != 0);
        if (phase1) {  // Odd 17 sec periods
            mCurveMixer -= 0.3f * deltaTimeSec;   // Blend toward circle
            if (mCurveMixer < 0) mCurveMixer = 0;
        } else {
            mCurveMixer += 0.3f * deltaTimeSec;   // Blend toward sinus
            if (mCurveMixer > 1) mCurveMixer = 1;
        }

        mSinusController.move(deltaTimeSec);
        mCircleController.move(deltaTimeSec);

        float coefX1 = mSinusController.getSpaceCoef() * mHiResDeviceFactor;
        float coefX2 = mCircleController.getSpaceCoef() * mHiResDeviceFactor;
        // Letter spacing factor, blended with the same weights as the positions so spacing follows
        // the curve in use.
        float coefX = mCurveMixer * coefX1 + (1f - mCurveMixer) * coefX2;
        // currentX walks from the head letter rightwards, one spaced letter width per step.
        float currentX = mPixelCounter;
        mPixelCounter -= (100f * deltaTimeSec) * mHiResDeviceFactor;  // Scroller speed : 100 pixels/sec
        for (int i = mTextPtr; i < SCROLLTEXT.length(); i++) {
            SpriteContainer container = mSpriteContainers.get(i);
            SpriteNeon sprite = container.mSprite;
            float size = sprite.getWidth();

            // When the head letter is fully past the left edge, mPixelCounter moves right by its
            // spaced width, so the next letter becomes the head without a jump.
            if (currentX + size < 0) {   // Check for disapearing sprite
                mPixelCounter += ((container.mLetterTexture.mWidth) * coefX);  // Ensure letters will not disapear
                mTextPtr++;
                if (mTextPtr >= SCROLLTEXT.length()) {
                    mScrollerState = ScrollerState.RELEASING;
                    break;
                }
            }


            // The horizontal position as a fraction of screen width is the curve parameter, so a
            // letter at x = mWidth/2 uses f = 0.5.
            float f = currentX / mWidth;

            Bezier.compute2D(mSinusController.getControls(), mSinusController.getNbControls(), f, mBezierResults);
            float x1 = mBezierResults[0];
            float y1 = mBezierResults[1];

            Bezier.compute2D(mCircleController.getControls(), mCircleController.getNbControls(), f, mBezierResults);
            float x2 = mBezierResults[0];
            float y2 = mBezierResults[1];

            float x = mCurveMixer * x1 + (1f - mCurveMixer) * x2;
            float y = mCurveMixer * y1 + (1f - mCurveMixer) * y2;

            // A second sample one pixel further along gives the path direction, from which the
            // letter's rotation is taken.
            Bezier.compute2D(mSinusController.getControls(), mSinusController.getNbControls(), f + (1f / mWidth), mBezierResults);
            x1 = mBezierResults[0];
            y1 = mBezierResults[1];

            Bezier.compute2D(mCircleController.getControls(), mCircleController.getNbControls(), f + (1f / mWidth), mBezierResults);
            x2 = mBezierResults[0];
            y2 = mBezierResults[1];

            float x_next = mCurveMixer * x1 + (1f - mCurveMixer) * x2;
            float y_next = mCurveMixer * y1 + (1f - mCurveMixer) * y2;

            float angle = computeAngle(x, y, x_next, y_next);

            sprite.setPos(x, mEndDownFactor + y);
            sprite.setRotation(angle);

            currentX += ((container.mLetterTexture.mWidth) * coefX);
            // Letters past the right edge plus one sprite width are left untouched, so they stay
            // parked where the builder put them.
            if (!(currentX < mWidth + SPRITEWIDTH)) break;
        }

        // deltaTime is in milliseconds here, so at 20 ms per frame the offset grows by 6 per
        // frame.
        if (mEndDownFactor > 0) {
            mEndDownFactor += deltaTime * 0.3f;
        }
    }

    /**
     * Adds the scroll letters on screen. Letters not reached yet wait at (mWidth, mHeight).
     */
    public void addLightingSprites(Vector<SpriteNeon> lightingSprites) {
        // Only while STARTED, when all containers are built and not yet freed.
        if (mScrollerState != ScrollerState.STARTED) {
            return;
        }
        for (int i = mTextPtr; i < SCROLLTEXT.length(); i++) {
            SpriteNeon sprite = mSpriteContainers.get(i).mSprite;
            // Parked letters sit at (mWidth, mHeight) and fail this test, so only letters that
            // tick has placed are added.
            if ((sprite.getPosX() < mWidth) && (sprite.getPosY() < mHeight)) {
                lightingSprites.add(sprite);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////

    private void buildAllTextures() {
        // The pass is created before the thread starts so the builder thread can add sprites to
        // it.
        mRenderPass = new RenderPass();
        mRenderPass.setShader(mShader);

        final int width = SPRITEWIDTH * mHiResDeviceFactor;

        Thread textBuilder = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < SCROLLTEXT.length(); i++) {
                    String letter = SCROLLTEXT.substring(i, i + 1);
                    SpriteContainer container = new SpriteContainer();
                    LetterBuilder.LetterTexture letterTexture = mLetterBuilder.getLetterTexture(letter);
                    container.mLetterTexture = letterTexture;
                    container.mKey = letter;
                    Texture texture = letterTexture.mTexture;
                    // Square sprite of 64 or 128 pixels with no wake-up delay; setPos below parks
                    // it at (mWidth, mHeight) until tick places it.
                    SpriteNeon sprite = new SpriteNeon(0.3f, width, width, 0);
                    sprite.setMaxBlinks(0);   // No blink
                    sprite.getFace().setTexture(texture);
                    sprite.setPos(mWidth, mHeight);
                    sprite.setColorColor(0xFF75FFFF);
                    sprite.setLightColor(0x2238C2FF);
                    container.mSprite = sprite;

                    Vector<RenderObject> renderObjects = mRenderPass.getRenderObjects();
                    renderObjects.add(sprite);

                    // Registers the sprite with the letter builder under its letter; releasing
                    // undoes this with removeUser for each container.
                    mLetterBuilder.addUser(letter, sprite);

                    mSpriteContainers.put(i, container);
                }

                mScrollerState = ScrollerState.READYTOSTART;
            }
        });
        textBuilder.start();
    }

    /**
     * Returns the direction from (x1, y1) to (x2, y2) in degrees, or 0 when the points match. The
     * unit vector selects a formula per quadrant: (1, -1) gives -45, (-1, 1) gives 180 - 45 = 135,
     * and (-1, -1) gives acos(-0.707) + 90 = 225, the same direction as -135.
     */
    private float computeAngle(float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2) {
            return 0;
        }
        double vx = x2 - x1;
        double vy = y2 - y1;

        double dst = Math.sqrt(vx * vx + vy * vy);
        vx /= dst;
        vy /= dst;

        float angle = 0;
        if (vx > 0) {
            if (vy < 0) {
                angle = (float) (-Math.acos(vx) * 180 / Math.PI);
            } else {
                angle = (float) (Math.acos(vx) * 180 / Math.PI);
            }
        } else {
            if (vy > 0) {
                angle = (float) (-Math.asin(vy) * 180 / Math.PI);
                angle += 180;
            } else {
                angle = (float) (Math.acos(vy) * 180 / Math.PI);
                angle += 90;
            }
        }
        return angle;
    }

    /**
     * Unregisters every sprite from the letter builder, empties the pass, detaches it from the
     * renderer and drops the references. It then marks the scroller RELEASED so that tick stops
     * and isFinished returns true.
     */
    private void releasing(OpenGLRenderer renderer) {
        for (int i = 0; i < mSpriteContainers.size(); i++) {
            SpriteContainer container = mSpriteContainers.valueAt(i);
            SpriteNeon sprite = container.mSprite;
            mLetterBuilder.removeUser(container.mKey, sprite);
        }
        mSpriteContainers.clear();
        Vector<RenderObject> renderObjects = mRenderPass.getRenderObjects();
        renderObjects.clear();
        renderer.removeRenderPass(mRenderPass);
        mRenderPass = null;
        mLetterBuilder = null;

        mScrollerState = ScrollerState.RELEASED;
    }

}

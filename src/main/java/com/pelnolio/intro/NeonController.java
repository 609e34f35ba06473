/*
 * Drives the neon part. When the view is prepared, it builds the wallpaper pass, the neon logo
 * pass and the scroller, starts the music and records a start time. Each onTick advances the
 * scroller and the logo, and starts scrolling once the logo reports it is ready. Once 41.8 seconds
 * have passed or the scroller is done, it scrolls the message down and slides the logo off to the
 * right. When the logo is gone, it frees the wallpaper and asks the activity for the next part.
 * While the wallpaper is alive, every tick also hands it the current list of sprites that light
 * it.
 */
package com.pelnolio.intro;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;

import fr.arnaudguyon.smartgl.opengl.RenderObject;
import fr.arnaudguyon.smartgl.opengl.RenderPass;
import fr.arnaudguyon.smartgl.opengl.SmartGLRenderer;
import fr.arnaudguyon.smartgl.opengl.SmartGLView;
import fr.arnaudguyon.smartgl.opengl.SmartGLViewController;
import fr.arnaudguyon.smartgl.opengl.Sprite;
import fr.arnaudguyon.smartgl.touch.TouchHelperEvent;

import java.util.Vector;

/*
 Implements engine calls for Neon demo
    A scrolling message rely on Neon
 */

public class NeonController implements SmartGLViewController {


    /**
     * Milliseconds measured from mMusicDate, compared against SystemClock.elapsedRealtime in
     * onTick.
     */
    private static final long BEGIN_RELEASE_DATE = 41800;   // When the NeonWord will start to leave

    /**
     * Blue with alpha 0x22, the base colour of the glow passes; NeonWord raises the alpha by 0x11
     * per pass.
     */
    public static final int LIGHT_DRAWCOLOR = (0x22000000 + 0x000000FF); // Blue
    public static final int COLOR_DRAWCOLOR = 0xFFFF0000;   // Red

    private static String groupLogo = "8tease";

    private MainActivity mActivity;
    private SpriteWallpaper mWallPaper;
    private NeonWord mNeonword;
    private Scroller mScroller;
    private Typeface mNeonPolice;
    /**
     * Two lists used alternately for the wallpaper's lighting sprites; see onTick.
     */
    private Vector<SpriteNeon> mLightingSpritesA, mLightingSpritesB;
    /**
     * Set in onPrepareView, apart from the activity's own music date; zero means the view is not
     * prepared yet.
     */
    private long mMusicDate;

    NeonController(MainActivity activity) {
        mActivity = activity;
        mNeonPolice = Typeface.createFromAsset(activity.getAssets(), "fonts/Neon.ttf");
        mLightingSpritesA = new Vector<SpriteNeon>(30);
        mLightingSpritesB = new Vector<SpriteNeon>(30);
    }

    // Activity is starting
    @Override
    public void onPrepareView(SmartGLView smartGLView) {
        int screenWidth = smartGLView.getWidth();
        int screenHeight = smartGLView.getHeight();
        createSpriteWallpaper(smartGLView, screenWidth, screenHeight);
        createNeonWord(smartGLView, screenWidth, screenHeight);

        mScroller = new Scroller(smartGLView.getContext(), mNeonPolice, screenWidth, screenHeight);

        mActivity.playMusic();      // Activity is starting, play music
        // Time origin for both the release deadline in onTick and the logo's rotation start passed
        // to NeonWord.tick.
        mMusicDate = SystemClock.elapsedRealtime();
    }

    // Activity is stopping
    @Override
    public void onReleaseView(SmartGLView smartGLView) {
        // Dropping every reference makes onTick skip all work if it is called after release.
        mActivity = null;
        mNeonword = null;
        mWallPaper = null;
        mLightingSpritesA = null;
        mLightingSpritesB = null;
        mNeonPolice = null;
        mScroller = null;
    }

    // Pause or Screen has changed dimensions
    @Override
    public void onResizeView(SmartGLView smartGLView) {

    }

    @Override
    public void onTick(SmartGLView smartGLView) {
        boolean finishnow = false;
        // The deadline only counts once mMusicDate is set, so a tick before onPrepareView cannot
        // trigger the exit.
        if ((mMusicDate != 0) && (SystemClock.elapsedRealtime() - mMusicDate >= BEGIN_RELEASE_DATE)) {
            finishnow = true;
        }

        if (mScroller != null) {
            SmartGLRenderer renderer = smartGLView.getSmartGLRenderer();
            mScroller.tick(renderer);
            if (mNeonword != null) {
                mNeonword.tick(mMusicDate);
                // startScroller is called on every tick once the logo is ready, not just once.
                if (mNeonword.logoIsReady()) {  // Wait until the logo is ready before starting scroll
                    mScroller.startScroller();
                }
            }
            if (finishnow || mScroller.isFinished()) {
                mScroller.startScrollDown();
                // release is called each tick with the renderer's frame duration and returns true
                // only after every letter has passed the right edge of the screen.
                if (mNeonword.release(renderer.getFrameDuration())) {
                    mWallPaper.releaseResources();
                    exitPart();
                    // Later ticks, until the UI thread swaps the fragment, do nothing.
                    mScroller = null;
                    mWallPaper = null;
                    return;
                }
            }
        }
        // Give the wallpaper the sprites that light it, swapping between two lists
        if ((mWallPaper != null) && ((mNeonword != null) || (mScroller != null))) {
            Vector<SpriteNeon> lightingSprites;
            // Filling the list the wallpaper does not currently hold means the one handed over
            // last tick is never cleared while still set on it.
            if (mWallPaper.getLightingSprites() == mLightingSpritesA) {
                lightingSprites = mLightingSpritesB;
            } else {
                lightingSprites = mLightingSpritesA;
            }
            lightingSprites.clear();
            if (mNeonword != null) {
                lightingSprites.addAll(mNeonword.getSprites());
            }
            if (mScroller != null) {
                mScroller.addLightingSprites(lightingSprites);
            }
            // The new list holds the logo's sprites plus whatever the scroller adds, rebuilt from
            // scratch each tick.
            mWallPaper.setLightingSprites(lightingSprites);
        }
    }

    // Feedback for Touch
    @Override
    public void onTouchEvent(SmartGLView smartGLView, TouchHelperEvent touchHelperEvent) {

    }

    private void createSpriteWallpaper(SmartGLView smartGLView, int screenWidth, int screenHeight) {
        if (mWallPaper == null) {
            Context context = smartGLView.getContext();
            SmartGLRenderer renderer = smartGLView.getSmartGLRenderer();

            // --- CLEAR COLOR ---
            renderer.setClearColor(.0f, 0.0f, 0.0f, 1); // Black

            // --- WALLPAPER ---

            mWallPaper = new SpriteWallpaper(context, screenWidth, screenHeight);

            // The wallpaper gets its own pass with the light shader, separate from the neon
            // letters' pass.
            RenderPass renderPass = new RenderPass();
            Vector<RenderObject> renderObjects = renderPass.getRenderObjects();
            renderObjects.add(mWallPaper);
            ShaderTextureLight shader = new ShaderTextureLight();
            renderPass.setShader(shader);

            renderer.addRenderPass(renderPass);

        }
    }

    /*
        Create the Neon "8tease"
     */
    private void createNeonWord(SmartGLView smartGLView, int screenWidth, int screenHeight) {

        if (mNeonword == null) {

            Context context = smartGLView.getContext();
            SmartGLRenderer renderer = smartGLView.getSmartGLRenderer();

            // Font is a fifth of the screen height and the stroke half of that; at 1080 pixels
            // high that gives 216 and 108.
            int sizeFont = screenHeight / 5;
            int strokeSize = sizeFont / 2;


            // NeonWord may halve these sizes to fit its texture, zooming the sprites to keep the
            // same on-screen size.
            mNeonword = new NeonWord(context, mNeonPolice, groupLogo, sizeFont, strokeSize, screenWidth, screenHeight);
            RenderPass renderPass = new RenderPass();
            Vector<RenderObject> renderObjects = renderPass.getRenderObjects();
            Vector<SpriteNeon> sprites = mNeonword.getSprites();
            // Every letter sprite goes into one pass using the neon shader.
            for (int i = 0; i < sprites.size(); i++) {
                Sprite sprite = sprites.get(i);
                renderObjects.add(sprite);
            }
            ShaderNeon shader = new ShaderNeon();
            renderPass.setShader(shader);
            renderer.addRenderPass(renderPass);
        }
    }

    /*
        Neon has left the screen, go to next part
     */
    private void exitPart() {
        // mActivity must still be set here; it is cleared only in onReleaseView.
        mActivity.onNeonfinished();
    }

}

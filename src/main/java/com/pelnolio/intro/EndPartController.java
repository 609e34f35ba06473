/*
 * Drives the closing credits scene. It renders text into an off-screen 64×512 bitmap, then on
 * every tick scrolls upward, and each time the scroll advances by a cube's size it turns one
 * bitmap row into a row of small cubes, one per lit pixel. Cubes rise from a fixed bottom height,
 * flip while crossing a middle band, tumble and change depth above it, and are removed once high
 * enough. onPrepareView must run first, because onTick does nothing until the cube render pass
 * exists; a centered logo sprite is added once the music clock passes a fixed delay.
 */
package com.pelnolio.intro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;

import com.pelnolio.engine.DisplayTools;

import fr.arnaudguyon.logfilter.Log;
import fr.arnaudguyon.smartgl.opengl.OpenGLCamera;
import fr.arnaudguyon.smartgl.opengl.RenderObject;
import fr.arnaudguyon.smartgl.opengl.RenderPass;
import fr.arnaudguyon.smartgl.opengl.RenderPassSprite;
import fr.arnaudguyon.smartgl.opengl.ShaderColor;
import fr.arnaudguyon.smartgl.opengl.SmartGLRenderer;
import fr.arnaudguyon.smartgl.opengl.SmartGLView;
import fr.arnaudguyon.smartgl.opengl.SmartGLViewController;
import fr.arnaudguyon.smartgl.opengl.Sprite;
import fr.arnaudguyon.smartgl.opengl.Texture;
import fr.arnaudguyon.smartgl.touch.TouchHelperEvent;

import java.util.Vector;

public class EndPartController implements SmartGLViewController {

    /**
     * Cubes whose world Y rises above this value are removed.
     */
    private static final float UP_Y = 2.7f;
    /**
     * World Y at which every new row of cubes starts.
     */
    private static final float DOWN_Y = -2.5f;
    /**
     * Upward scroll per unit of frame duration.
     */
    private static final float SPEED_Y = 0.6f;
    /**
     * Edge length of each cube, and also the X spacing and the scroll distance between spawned
     * rows, so neighboring lit pixels become touching cubes.
     */
    private static final float CUBE_SIZE = 0.14f;
    /**
     * Delay in milliseconds after mMusicDate before the final logo appears; 175000 ms is 175 s.
     */
    private static final long LOGO_DATE = 175000;

    /**
     * Total scroll so far; it is added to each cube's initial Y.
     */
    private float mScrollY = 0;
    /**
     * Scroll value at the moment the last row was spawned.
     */
    private float mPreviousScrollY = 0;

    private Sprite mLogoFinal;

    private Bitmap mBitmap;

    private Cube mCube;

    private RenderPass mRenderPassCube;
    private RenderPassSprite mRenderPassBackground;

    private long mMusicDate;
    /**
     * Index of the next bitmap row to convert into cubes.
     */
    private int mBitmapLine = 0;
    private int mTickNumber = 0;

    EndPartController(MainActivity mainActivity) {
        // onTick compares this value with SystemClock.elapsedRealtime, so it has to be on that
        // clock.
        mMusicDate = mainActivity.getMusicDate();
    }

    @Override
    public void onPrepareView(SmartGLView smartGLView) {

        Context context = smartGLView.getContext();
        SmartGLRenderer renderer = smartGLView.getSmartGLRenderer();
        renderer.setDoubleSided(false);

        OpenGLCamera camera = renderer.getCamera();
        camera.setFOV(56);

        // Render the credits text into a bitmap, read line by line to spawn cubes
        int bitmapWidth = 64;
        int bitmapHeight = 512;
        // A width of 64 pixels allows at most 64 cubes per row; at 0.14 per cube, a full row spans
        // about 9 world units.
        mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        c.drawColor(Color.BLACK);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTypeface(Typeface.MONOSPACE);
        p.setTextSize(9);
        // With anti-aliasing off, glyph pixels stay pure white on black, so onTick's nonzero test
        // spawns no stray cubes from gray edges.
        p.setAntiAlias(false);
        p.setStyle(Paint.Style.FILL);
        Rect textBounds = new Rect();

        int y = 2;
        // Each call returns the Y just below the line it drew; the +4 and -1 adjustments widen or
        // tighten the gap after particular lines.
        y = drawLine(c, y, "Credits", p, textBounds, bitmapWidth) + 4;
        y = drawLine(c, y, "Code:", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Coder", p, textBounds, bitmapWidth) + 4;
        y = drawLine(c, y, "Music:", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Jon", p, textBounds, bitmapWidth) - 1;
        y = drawLine(c, y, "Composer", p, textBounds, bitmapWidth) + 4;
        y = drawLine(c, y, "Greetings:", p, textBounds, bitmapWidth) + 4;
        y = drawLine(c, y, "Ackerlight", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Andromeda", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Bamiga S-1", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Cryptoburners", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Dragons", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Fairlight", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Kefrens", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Megaforce", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Melon Dezign", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Paradox", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Phenomena", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Quartex", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Razor 1911", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Rebels", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Red Sector", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Sanity", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Scoopex", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Silents", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Spaceballs", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Tom Soft", p, textBounds, bitmapWidth);
        y = drawLine(c, y, "Wild Copper", p, textBounds, bitmapWidth) + 4;
        y = drawLine(c, y, "Thank you for", p, textBounds, bitmapWidth);
        drawLine(c, y, "the Dream !!", p, textBounds, bitmapWidth);

        // A textured sprite the size of the view, in its own pass that is added before the cube
        // pass.
        Bitmap bgBitmap = DisplayTools.createBitmap(context, R.drawable.starwars);
        Texture bgTexture = new Texture(bgBitmap);
        Sprite sprite = new Sprite(smartGLView.getWidth(), smartGLView.getHeight());
        sprite.getFace().setTexture(bgTexture);
        mRenderPassBackground = new RenderPassSprite();
        mRenderPassBackground.addSprite(sprite);
        renderer.addRenderPass(mRenderPassBackground);

        // Prepare 3D Cube
        mCube = new Cube(CUBE_SIZE);
        mRenderPassCube = new RenderPass(true, true);
        ShaderColor shader = new ShaderColor();
        mRenderPassCube.setShader(shader);
        mCube.setPos(0, 0, -1.0f);

        renderer.addRenderPass(mRenderPassCube);
    }

    @Override
    public void onReleaseView(SmartGLView smartGLView) {
        mBitmap = null;
    }

    @Override
    public void onResizeView(SmartGLView smartGLView) {
    }

    @Override
    public void onTick(SmartGLView smartGLView) {

        // This field is null until onPrepareView has run, so earlier ticks do nothing.
        if (mRenderPassCube != null) {

            Context context = smartGLView.getContext();
            SmartGLRenderer renderer = smartGLView.getSmartGLRenderer();
            float frameDuration = renderer.getFrameDuration();

            mTickNumber++;
            if ((mTickNumber % 100) == 0) {
                Log.i("FRAMERATE", "FRAMERATE " + frameDuration);
            }

            // Example: with a frame duration of 0.016, the scroll grows by 0.6 × 0.016 = 0.0096
            // per tick.
            mScrollY += (SPEED_Y * frameDuration);

            Vector<RenderObject> renderObjects = mRenderPassCube.getRenderObjects();

            // Update Cube Positions and Rotations
            for (int i = 0; i < renderObjects.size(); i++) {
                // The cast holds because only cubes are added to this pass.
                Cube cube = (Cube)renderObjects.get(i);
                // Y is spawn Y plus scroll. Spawn Y was DOWN_Y minus the scroll at spawn time, so
                // each cube starts at -2.5 and rises at SPEED_Y.
                cube.setYFromInitPos(mScrollY);

                float cubePosY = cube.getPosY();
                // Inside the band from -1 to 1 the X rotation runs down to -45 and holds there.
                // Above the band the cube tumbles, with rates that grow with its X and Y. Below -1
                // its rotation is left unchanged.
                if ((cubePosY > -1)&&(cubePosY <= 1)) {
                    float rotX = cube.getRotX();
                    rotX -= (360 * frameDuration);
                    if (rotX < -45) {
                        rotX = -45;
                    }
                    cube.setRotation(rotX, 0, 0);
                } else if (cube.getPosY() > 1) {
                    cube.addRotX(20 * cube.getPosX() * frameDuration);
                    cube.addRotY(100 * cubePosY * frameDuration);
                    cube.addRotZ(90 * frameDuration);
                }

                // Depth is driven by Y: clamped to -1 below the band, equal to Y inside it, and
                // folded back as 2 - Y above it. With initial Z -5, a Y of -2.5 gives Z -4, Y 1
                // gives -6, Y 2 gives -5 and Y 2.7 gives -4.3.
                float cubePosZ = cube.getPosY();
                if (cubePosZ < -1) {
                    cubePosZ = -1;
                } else if (cubePosZ > 1) {
                    cubePosZ = 1 + (1 - cubePosZ);
                }
                cube.setZFromInitPos(-cubePosZ);

                if (cube.getPosY() > UP_Y) {
                    // Stepping i back keeps the loop from skipping the element that shifts into
                    // the removed slot.
                    renderObjects.remove(i);
                    --i;
                }
            }

            // Rows are spaced by more than one cube size of scroll; resetting to mScrollY instead
            // of adding CUBE_SIZE drops any overshoot.
            if (mScrollY > mPreviousScrollY + CUBE_SIZE) {
                mPreviousScrollY = mScrollY;

                // Only rows 0 to height-2 are converted; after that the index keeps increasing,
                // but no more cubes spawn.
                if (mBitmapLine < mBitmap.getHeight() - 1) {

                    for (int x = 0; x < mBitmap.getWidth(); x++) {
                        int pixelColor = mBitmap.getPixel(x, mBitmapLine);
                        // Alpha is masked off so that only the RGB value decides; the white text
                        // on black is nonzero only on glyph pixels.
                        pixelColor = (pixelColor & 0x00FFFFFF);
                        if (pixelColor != 0) {
                            // Centers the bitmap horizontally: column 0 maps to -4.48, column 32
                            // to 0 and column 63 to 4.34.
                            float cubePosX = (x - mBitmap.getWidth() / 2) * CUBE_SIZE;
                            float cubePosY = DOWN_Y - mScrollY;
                            // Initial Z -5 is the base for setZFromInitPos. The +50 offset below
                            // holds only until the next tick recomputes Z, because a new cube is
                            // first updated on that tick.
                            Cube cube = new Cube(mCube, cubePosX, cubePosY, -5);
                            cube.setPosFromInitPos(0, 0, 50);
                            renderObjects.add(cube);
                        }
                    }
                }

                mBitmapLine++;
            }

            long elapsedMS = SystemClock.elapsedRealtime();
            // The null check means the logo sprite is created only once.
            if ((elapsedMS > mMusicDate + LOGO_DATE)&&(mLogoFinal == null)) {
                int w = smartGLView.getWidth() / 2;
                // The height keeps a 346:65 aspect at half the view width; a 1080-pixel view gives
                // w = 540 and h = 540 × 65 / 346 = 101 after integer division.
                int h = (w * 65) / 346;
                mLogoFinal = new Sprite(w, h);
                mLogoFinal.setPos((smartGLView.getWidth() - w) / 2, (smartGLView.getHeight() - h) / 2);
                Bitmap bmp = DisplayTools.createBitmap(context, R.drawable.logo_final);
                Texture texture = new Texture(bmp);
                mLogoFinal.getFace().setTexture(texture);
                mRenderPassBackground.getRenderObjects().add(mLogoFinal);
            }

        }
    }

    @Override
    public void onTouchEvent(SmartGLView smartGLView, TouchHelperEvent e) {
    }

    /**
     * Draws the line centered horizontally, with the top of its ink bounds at y, and returns y
     * plus the ink height plus 2 pixels of spacing. Offsetting by -bounds.left and -bounds.top
     * moves the measured bounding box to the drawing origin, because drawText places the baseline
     * at its Y.
     */
    private int drawLine(Canvas c, int y, String line, Paint p, Rect bounds, int width) {
        p.getTextBounds(line, 0, line.length(), bounds);
        int lineWidth = bounds.right - bounds.left;
        int lineHeight = bounds.bottom - bounds.top;
        int x = -bounds.left + (width - lineWidth) / 2;
        c.drawText(line, x, -bounds.top + y, p);
        return y + lineHeight + 2;
    }

}

/*
 * Drives the road-tunnel sequence of the intro, timed from the music start date held by
 * MainActivity. onPrepareView builds three render passes in order: the road tunnel with depth
 * testing, a vehicle pass holding the cars, space invaders and later letter sprites, and a
 * full-screen fader. Each onTick advances the road, fades in over the first 3 km and out near the
 * end of the music, removes vehicles that have left the view, and steers the camera speed toward a
 * target chosen from the road position and the cars. It also spawns pole cars and a word once
 * given distances are passed, and when the fade-out ends it calls onRoadFinished and goes idle.
 */
package com.pelnolio.intro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.SystemClock;

import com.pelnolio.engine.DisplayTools;

import fr.arnaudguyon.smartgl.opengl.RenderObject;
import fr.arnaudguyon.smartgl.opengl.RenderPass;
import fr.arnaudguyon.smartgl.opengl.ShaderColor;
import fr.arnaudguyon.smartgl.opengl.ShaderTexture;
import fr.arnaudguyon.smartgl.opengl.SmartGLRenderer;
import fr.arnaudguyon.smartgl.opengl.SmartGLView;
import fr.arnaudguyon.smartgl.opengl.SmartGLViewController;
import fr.arnaudguyon.smartgl.opengl.Texture;
import fr.arnaudguyon.smartgl.touch.TouchHelperEvent;

import java.util.Vector;

public class TunnelController implements SmartGLViewController {

    /**
     * Road distances, in the same km units as RoadBuilder.getKm, at which events in onTick happen.
     */
    public static final int KM_POLEPOSITION_START = 26;
    public static final int KM_CAMERA_FULLSPEED = 39;
    public static final int KM_OUTRUN_FASTEST = 20;
    public static final int KM_CAMERA_FOR_SPACEINVADER = 43;
    /**
     * Milliseconds after the music date: the fader goes from transparent to opaque over 3600 ms,
     * starting 79600 ms after it.
     */
    private static final long FADE_OUT_START = 79600;
    private static final long FADE_OUT_STOP = FADE_OUT_START + 3600;
    private RenderPass mVehiclesRenderPass;
    private ShaderTexture mShaderTexture;
    private RoadBuilder mRoadBuilder;
    private CarMario mMario;
    private CarOutRun mOutRun;
    private MainActivity mActivity;
    private long mMusicDate;
    private Texture mRedPoleTexture;
    private Texture mBluPoleTexture;
    /**
     * Guards the one-time spawn of the pole cars.
     */
    private boolean mPolePositionStarted;
    private Fader mFader;
    private Typeface mFont;
    /**
     * Stays null until the word is spawned; becoming non-null keeps addWord from running again.
     */
    private Vector<Vehicle> mWordSprites;

    TunnelController(MainActivity activity) {
        mActivity = activity;
        // The music date is read once here; a zero value keeps onTick idle.
        mMusicDate = activity.getMusicDate();
        mFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Neon.ttf");
    }

    @Override
    public void onPrepareView(SmartGLView smartGLView) {

        Context context = smartGLView.getContext();
        SmartGLRenderer renderer = smartGLView.getSmartGLRenderer();

        boolean createZBuffer = true;
        boolean activateGLDepth = true;
        // The tunnel pass both creates and tests depth; RoadBuilder fills this pass with the road
        // geometry.
        RenderPass tunnelRenderPass = new RenderPass(createZBuffer, activateGLDepth);
        mRoadBuilder = new RoadBuilder(context, tunnelRenderPass);
        renderer.addRenderPass(tunnelRenderPass);

        // Cars

        Bitmap mario = DisplayTools.createBitmap(context, R.drawable.mario);
        Texture marioTexture = new Texture(mario);

        Bitmap outrun = DisplayTools.createBitmap(context, R.drawable.outrun);
        Texture outRunTexture = new Texture(outrun);

        createZBuffer = true;
        // Vehicles get a depth buffer but no depth test, so they are not hidden by tunnel
        // geometry.
        activateGLDepth = false;
        mVehiclesRenderPass = new RenderPass(createZBuffer, activateGLDepth);
        mShaderTexture = new ShaderTexture();
        mVehiclesRenderPass.setShader(mShaderTexture);

        mMario = new CarMario(mRoadBuilder, marioTexture);
        mOutRun = new CarOutRun(mRoadBuilder, outRunTexture);
        // Three OutRun frames, each lasting 0.01, take different horizontal bands of the texture,
        // given in 1024ths, with u running from 1 to 0.
        float frameDuration = 0.01f;
        mOutRun.addFrame(frameDuration, 1.0f, 268.0f / 1024.0f, 0.0f, 0.0f);
        mOutRun.addFrame(frameDuration, 1.0f, 656.0f / 1024.0f, 0.0f, 388.0f / 1024.0f);
        mOutRun.addFrame(frameDuration, 1.0f, 1024.0f / 1024.0f, 0.0f, 756.0f / 1024.0f);

        Vector<RenderObject> renderObjects = mVehiclesRenderPass.getRenderObjects();

        Bitmap spaceinv = DisplayTools.createBitmap(context, R.drawable.spaceinv);
        Texture spaceinvTexture = new Texture(spaceinv);

        // Three invaders share one texture, stand still at km 50 and sit 0.4 apart across the
        // road; the outer two list the texture halves in the opposite order, so their animation is
        // out of phase with the middle one.
        Vehicle spaceInv = new Vehicle(mRoadBuilder, spaceinvTexture, 0.4f, 0.2f);
        spaceInv.addFrame(1.0f, 0.0f, 0.0f, 0.5f, 1.0f);
        spaceInv.addFrame(1.0f, 0.5f, 0.0f, 1.0f, 1.0f);
        spaceInv.setKm(50.0f);
        spaceInv.setSpeed(0.0f);
        spaceInv.setXOffset(0.0f);
        spaceInv.setYOffset(0.1f);
        renderObjects.add(spaceInv);

        Vehicle spaceInv1 = new Vehicle(mRoadBuilder, spaceinvTexture, 0.4f, 0.2f);
        spaceInv1.addFrame(1.0f, 0.5f, 0.0f, 1.0f, 1.0f);
        spaceInv1.addFrame(1.0f, 0.0f, 0.0f, 0.5f, 1.0f);
        spaceInv1.setKm(50.0f);
        spaceInv1.setSpeed(0.0f);
        spaceInv1.setXOffset(-0.4f);
        spaceInv1.setYOffset(0.1f);
        renderObjects.add(spaceInv1);

        Vehicle spaceInv2 = new Vehicle(mRoadBuilder, spaceinvTexture, 0.4f, 0.2f);
        spaceInv2.addFrame(1.0f, 0.5f, 0.0f, 1.0f, 1.0f);
        spaceInv2.addFrame(1.0f, 0.0f, 0.0f, 0.5f, 1.0f);
        spaceInv2.setKm(50.0f);
        spaceInv2.setSpeed(0.0f);
        spaceInv2.setXOffset(0.4f);
        spaceInv2.setYOffset(0.1f);
        renderObjects.add(spaceInv2);

        // Every object in this pass must be a Vehicle, because onTick casts each one.
        renderObjects.add(mMario);
        renderObjects.add(mOutRun);
        renderer.addRenderPass(mVehiclesRenderPass);

        Bitmap poleposition = DisplayTools.createBitmap(context, R.drawable.poleposition_red);
        mRedPoleTexture = new Texture(poleposition);
        poleposition = DisplayTools.createBitmap(context, R.drawable.poleposition);
        mBluPoleTexture = new Texture(poleposition);

        // The fader starts fully opaque, and its pass, with no depth buffer or test, is added last
        // and covers the whole view.
        mFader = new Fader(smartGLView.getWidth(), smartGLView.getHeight());
        mFader.setOpacity(1.0f);
        RenderPass faderRenderPass = new RenderPass(false, false);
        ShaderColor colorShader = new ShaderColor();
        faderRenderPass.setShader(colorShader);
        faderRenderPass.getRenderObjects().add(mFader);
        renderer.addRenderPass(faderRenderPass);
    }

    @Override
    public void onReleaseView(SmartGLView smartGLView) {
        // Only the pole textures kept in fields are released here.
        if (mRedPoleTexture != null) {
            mRedPoleTexture.release();
        }
        if (mBluPoleTexture != null) {
            mBluPoleTexture.release();
        }
    }

    @Override
    public void onResizeView(SmartGLView smartGLView) {

    }

    @Override
    public void onTick(SmartGLView smartGLView) {

        // Nothing runs before onPrepareView, after the part has finished, or while the music date
        // is 0.
        if ((mRoadBuilder == null) || (mMusicDate == 0) ) {
            return;
        }

        SmartGLRenderer renderer = smartGLView.getSmartGLRenderer();
        mRoadBuilder.tick(renderer);
        float carKm = mRoadBuilder.getKm();

        // Fade-out follows wall-clock time since the music date, while fade-in follows road
        // distance. Example: 1800 ms after FADE_OUT_START the opacity is 1800 / 3600 = 0.5.
        long currDate = SystemClock.elapsedRealtime();
        if (currDate > mMusicDate + FADE_OUT_START) {
            long fadeDiff = (currDate - (mMusicDate + FADE_OUT_START));
            float opacity = fadeDiff / (float) (FADE_OUT_STOP - FADE_OUT_START);
            mFader.setOpacity(opacity);
            if (currDate > mMusicDate + FADE_OUT_STOP) {
                mActivity.onRoadFinished();
                // Later ticks, until the UI thread swaps the fragment, do nothing.
                mRoadBuilder = null;
                return;
            }
        } else if (carKm < 3.0f) {
            float opacity = 1.0f - (carKm / 3.0f);
            mFader.setOpacity(opacity);
        } else {
            mFader.setOpacity(0.0f);
        }

        Vector<RenderObject> renderObjects = mVehiclesRenderPass.getRenderObjects();

        for (int i = 0; i < renderObjects.size(); i++) {
            Vehicle vehicle = (Vehicle) renderObjects.get(i);

            // A vehicle with zero or negative speed counts as oncoming, so the stationary invaders
            // and the letters are dropped once the camera passes their km, while forward-moving
            // cars are dropped once they are more than 20 km ahead.
            boolean leftToRight = (vehicle.getSpeed() > 0.0f);
            boolean destroyed = false;
            float vehicleKm = vehicle.getKm();
            if ((leftToRight) && (vehicleKm > carKm + 20.0f)) {
                renderObjects.remove(vehicle);
                destroyed = true;
            } else if ((!leftToRight) && (vehicleKm < carKm)) {
                renderObjects.remove(vehicle);
                destroyed = true;
            } else {
                vehicle.tick(renderer, mRoadBuilder);
            }
            if (destroyed) {
                i--;    // The next vehicle has moved into index i.
                // Clearing these fields lets the speed logic below see that a car has gone.
                if (vehicle == mMario) {
                    mMario = null;
                } else if (vehicle == mOutRun) {
                    mOutRun = null;
                }
            }
        }

        if (carKm > 34.0f) {
            if (mWordSprites == null) {
                mWordSprites = new Vector<>();
                // The word starts at km 50, where the invaders stand.
                float wordKm = 50.0f;
                addWord(smartGLView, wordKm);
            }
        }

        // The target is picked by priority: from KM_CAMERA_FOR_SPACEINVADER on it is 1.0, from
        // KM_CAMERA_FULLSPEED on 3.0. Before that, while Mario is ahead of OutRun by less than 4
        // km, the camera slows to 0.7 and OutRun keeps road speed; once Mario is gone and the
        // camera passes KM_OUTRUN_FASTEST, OutRun switches to its fastest state. Otherwise the
        // target stays 1.5.
        float toTargetSpeed = 1.5f;
        if (carKm >= KM_CAMERA_FOR_SPACEINVADER) {
            toTargetSpeed = 1.0f;
        } else if (carKm >= KM_CAMERA_FULLSPEED) {
            toTargetSpeed = 3.0f;
        } else if (mOutRun != null) {
            float outRunKm = mOutRun.getKm();
            if (mMario != null) {
                float marioKm = mMario.getKm();
                if ((marioKm > outRunKm) && (marioKm < outRunKm + 4.0f)) {
                    toTargetSpeed = 0.7f;
                    mOutRun.setState(CarOutRun.CarState.ROADSPEED);
                }
            } else {
                if (carKm > KM_OUTRUN_FASTEST) {
                    mOutRun.setState(CarOutRun.CarState.FASTEST);
                }
            }
        }

        float currentSpeed = mRoadBuilder.getSpeed();
        // Moves 5% of the way to the target each tick, so changes are smooth: from 1.5 toward 3.0
        // the next speed is 1.575. The rate depends on how often ticks run, not on elapsed time.
        float averageSpeed = (currentSpeed * 0.95f + toTargetSpeed * 0.05f);
        mRoadBuilder.setSpeed(averageSpeed);

        if (!mPolePositionStarted) {
            if (carKm > KM_POLEPOSITION_START) {
                mPolePositionStarted = true;
                // Ten pole cars are placed 0 to 9 km behind the camera; i*7+3 is even exactly when
                // i is odd, so i = 0 gets the blue texture, i = 1 red, and they alternate from
                // there.
                for (int i = 0; i < 10; i++) {
                    Texture tex;
                    if (((i*7+3) % 2) == 0) {
                        tex = mRedPoleTexture;
                    } else {
                        tex = mBluPoleTexture;
                    }
                    CarPolePosition pole = new CarPolePosition(mRoadBuilder, tex, carKm - i);
                    renderObjects.add(pole);
                }
            }
        }

    }

    @Override
    public void onTouchEvent(SmartGLView smartGLView, TouchHelperEvent touchHelperEvent) {

    }

    /**
     * Places the letters of the word as oncoming vehicles, with the last letter farthest away.
     * With km 50, a spread of 0.5 and six letters, the last letter starts at 53 and the first at
     * 50.5; x offsets run from -0.3 for the first letter in steps of 0.15 up to 0.45.
     */
    private void addWord(SmartGLView smartGLView, float km) {
        Vector<RenderObject> renderObjects = mVehiclesRenderPass.getRenderObjects();
        float spread = 0.5f;
        String word = "8tease";
        float vehicleKm = km + word.length()*spread;
        float letterSpacing = 0.15f;
        float width = 0.30f;
        float height = 0.30f;
        LetterBuilder letterBuilder = new LetterBuilder(smartGLView.getContext(), mFont, word, 0xFFE3F0FD, 0x222C4B27);
        for (int i=word.length()-1; i>=0; i--) {
            String oneLetter = word.substring(i, i + 1);
            Texture texture = letterBuilder.getLetterTexture(oneLetter).mTexture;
            Vehicle oneCar = new Vehicle(mRoadBuilder, texture, width, height);
            oneCar.setKm(vehicleKm);
            // A negative speed makes each letter approach the camera; onTick removes it once the
            // camera passes its km.
            oneCar.setSpeed(-2.0f);
            oneCar.setXOffset(-(letterSpacing*2.0f) + i*letterSpacing);
            oneCar.setYOffset(0.0f);
            renderObjects.add(oneCar);
            mWordSprites.add(oneCar);
            vehicleKm -= spread;
        }
    }

}

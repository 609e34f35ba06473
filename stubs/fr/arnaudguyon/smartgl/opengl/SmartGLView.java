// Stand-in for the SmartGL engine (a renderer, not rebuilt here): a plain View that drives its
// controller and renderer frame by frame on the main looper. Nothing is drawn.
package fr.arnaudguyon.smartgl.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Each frame sizes the renderer, calls onPrepareView once, then runs startFrame, onTick and
 * renderPasses, and is posted again 16 ms later while running. A frame is skipped until a renderer
 * and a controller are set and the view has a non-zero size.
 */
public class SmartGLView extends View {

    private static final long FRAME_MS = 16;

    private SmartGLRenderer mRenderer;
    private SmartGLViewController mController;
    private boolean mPrepared;
    private boolean mRunning;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            frame();
        }
    };

    public SmartGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultRenderer(Context context) {
        mRenderer = new SmartGLRenderer(context);
    }

    public SmartGLRenderer getSmartGLRenderer() {
        return mRenderer;
    }

    public void setController(SmartGLViewController controller) {
        mController = controller;
    }

    public void onPause() {
        mRunning = false;
        removeCallbacks(mFrame);
    }

    public void onResume() {
        if (!mRunning) {
            mRunning = true;
            postDelayed(mFrame, FRAME_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        onPause();
        if (mPrepared) {
            mPrepared = false;
            mController.onReleaseView(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPrepared) {
            mController.onResizeView(this);
        }
    }

    private void frame() {
        if ((mRenderer != null) && (mController != null) && (getWidth() > 0) && (getHeight() > 0)) {
            mRenderer.setSize(getWidth(), getHeight());
            if (!mPrepared) {
                mPrepared = true;
                mController.onPrepareView(this);
            }
            mRenderer.startFrame();
            mController.onTick(this);
            mRenderer.renderPasses();
        }
        if (mRunning) {
            postDelayed(mFrame, FRAME_MS);
        }
    }
}

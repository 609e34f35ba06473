/*
 * Draws each letter of a word into one shared neon-glow texture and gives each letter a sprite
 * that shows its own slice, with the word centred on screen. tick turns the word a full circle
 * around a centre that rises, starting a fixed delay after the music date, then reports it is
 * ready. release then pushes the letters right with increasing speed until all are off screen. The
 * horizontal offsets recorded on the first tick tie the rotation to the positions set at creation.
 */
package com.pelnolio.intro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.SystemClock;

import com.pelnolio.engine.DisplayTools;

import fr.arnaudguyon.logfilter.Log;
import fr.arnaudguyon.smartgl.opengl.Texture;

import java.util.Vector;

/*
	Read a word and display each letter as a Neon Sprite
	Rotate the Neon Logo
 */
public class NeonWord {

    /**
     * Milliseconds after the music date before the rotation starts.
     */
    private static final long START_ROTATION_DATE = 8450;   // Start rotating the NeonWord when...

    private static final float PIPI = (float) Math.PI * 2;
    private Typeface mPolice;
    private String mWord;
    private int mTextSize;
    private int mStrokeSize;
    private Vector<SpriteNeon> mSprites;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Each letter's horizontal distance from its centre to the screen centre, taken on the first
     * tick.
     */
    private float[] mSpritePosHOffset;
    private long mPreviousDate, mRotationDate;
    private float mExitSpeed;
    private boolean mLogoIsReady;
    private float mRotationAngle;

    public NeonWord(Context context, Typeface police, String word, int textSize, int strokeSize, int screenWidth, int screenHeight) {
        mPolice = police;
        mWord = word;
        mTextSize = textSize;
        mStrokeSize = strokeSize;
        mSprites = new Vector<SpriteNeon>(word.length());
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mExitSpeed = 0;
        createNeonLetters(context, screenWidth, screenHeight);
    }

    public Vector<SpriteNeon> getSprites() {
        return mSprites;
    }

    /*
        Create each Neon Letter of the Logo
        The text size is halved (and the sprites zoomed) until the word fits in the texture
     */
    private void createNeonLetters(Context context, int screenWidth, int screenHeight) {
        Rect fullBound = new Rect();
        // Each letter's bounds are kept here so the drawing pass reuses the measurements made in
        // the sizing pass.
        Vector<Rect> uvBounds = new Vector<Rect>(mWord.length());
        Paint paint = new Paint();
        paint.setTypeface(mPolice);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        float zoom = 1;

        boolean wordIsFit;
        int fullWidth;

        int textureHeight;
        // Halves text and stroke until the word fits under 1024 pixels; for example 216/108 for 6
        // letters needs text width plus 648 below 1024, and if it is wider it drops to 108/54 with
        // zoom 2.
        do {
            paint.setTextSize(mTextSize);
            Rect bounds = new Rect();
            paint.getTextBounds(mWord, 0, mWord.length(), bounds);
            // Each letter gets a full stroke of padding, hence mStrokeSize times the letter count.
            fullWidth = bounds.right - bounds.left + mStrokeSize * mWord.length();
            wordIsFit = fullWidth < 1024; // TODO get value of maxtexture
            if (!wordIsFit) {
                mTextSize /= 2;
                mStrokeSize /= 2;
                zoom *= 2;
            }
        } while (!wordIsFit);

        paint.getTextBounds(mWord, 0, mWord.length(), fullBound);
        int minY = fullBound.top;
        int maxY = fullBound.bottom;
        // Measured with the final text size, so the height matches what is drawn.
        textureHeight = maxY - minY + mStrokeSize;

        int textureWidth = 0;
        for (int i = 0; i < mWord.length(); i++) { // FOR ALL Letters
            String letter = mWord.substring(i, i + 1);
            Rect letterBound = new Rect();
            paint.getTextBounds(letter, 0, letter.length(), letterBound);
            // Must equal the width used in the drawing loop so that the UV slices line up with the
            // drawn cells.
            int letterWidth = letterBound.right - letterBound.left + mStrokeSize;
            textureWidth += letterWidth;
            uvBounds.add(letterBound);
        }

        // The bitmap is sized through DisplayTools.getPowerOfTwoSize, and rebindUVs gets both
        // sizes so each sprite samples only its own cell.
        int p2TextureWidth = DisplayTools.getPowerOfTwoSize(textureWidth, 1024);
        int p2TextureHeight = DisplayTools.getPowerOfTwoSize(textureHeight, 1024);
        Log.i("minmax", "textureWidth=" + p2TextureWidth + ", textureHeight=" + p2TextureHeight);

        // The zoomed total width is centred horizontally, and the zoomed height is centred on half
        // the screen height.
        int spritePosOffsetX = (int) ((screenWidth - textureWidth * zoom) / 2.0f);
        int spritePosOffsetY = (int) ((screenHeight / 2) - (textureHeight * zoom) / 2.0f);
        Bitmap lettersBitmap = Bitmap.createBitmap(p2TextureWidth, p2TextureHeight, Bitmap.Config.ARGB_8888);
        Texture lettersTexture = new Texture(lettersBitmap);
        Canvas canvas = new Canvas(lettersBitmap);
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        int xOffset = 0;
        for (int i = 0; i < mWord.length(); i++) { // FOR ALL Letters
            String letter = mWord.substring(i, i + 1);

            Rect letterBound = uvBounds.get(i);
            int xPrint = xOffset - letterBound.left + mStrokeSize / 2;
            int yPrint = -minY + mStrokeSize / 2;
            int letterWidth = letterBound.right - letterBound.left + mStrokeSize;
            int letterHeight = textureHeight;

            // Clipping to the letter's cell keeps its wide glow strokes from spilling into the
            // neighbouring letters' cells.
            canvas.clipRect(xOffset, 0, xOffset + letterWidth, textureHeight, Region.Op.REPLACE);

            /*
                DRAW NEON :
                    Draw several times closer to the final look
                    Draw a last time the red letter
             */
            float strokeSize = mStrokeSize;
            // Same glow recipe as LetterBuilder: seven passes with shrinking strokes and alpha
            // rising by 0x11 from 0x22, then a red fill on top.
            int paintColor = NeonController.LIGHT_DRAWCOLOR;
            for (int j = 0; j < 7; j++) {
                paint.setStrokeWidth(strokeSize);
                paint.setColor(paintColor);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);

                canvas.drawText(letter, xPrint, yPrint, paint);
                strokeSize = strokeSize * 0.6f + 0.4f;
                paintColor += 0x11000000;
            }
            paint.setColor(NeonController.COLOR_DRAWCOLOR);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(letter, xPrint, yPrint, paint);

            // Create the letter Sprite with its part of the texture
            float letterLoadDelay = i + 1;
            // The sprite size is multiplied by zoom, undoing any halving done to fit the texture;
            // letterLoadDelay is i + 1, so each letter gets a different value.
            SpriteNeon spriteNeon = new SpriteNeon(1.0f, (int) (letterWidth * zoom), (int) (letterHeight * zoom),
                    letterLoadDelay);
            spriteNeon.getFace().setTexture(lettersTexture);
            // Only x depends on the letter; all letters share the same y.
            spriteNeon.setPos(spritePosOffsetX + xOffset * zoom, spritePosOffsetY);

            spriteNeon.rebindUVs(xOffset, xOffset + letterWidth, 0, textureHeight, p2TextureWidth, p2TextureHeight);
            mSprites.add(spriteNeon);

            // Advances by the same letterWidth, so the next cell starts right after this one.
            xOffset += (letterBound.right - letterBound.left) + mStrokeSize;
        }
    }

    public boolean logoIsReady() {
        return mLogoIsReady;
    }

    public void tick(long musicDate) {

        /*
            At the very first Tick of the game, get the H position off each NeonLetter
         */
        if (mSpritePosHOffset == null) {
            // This block runs only until the offsets exist; if musicDate is 0 on that first tick,
            // mRotationDate stays 0 and the rotation never starts.
            if (mSprites.size() > 0) {
                mSpritePosHOffset = new float[mSprites.size()];

                for (int i = 0; i < mSprites.size(); i++) {
                    SpriteNeon sprite = mSprites.get(i);
                    // Distance from the sprite's centre to the screen centre; a letter whose
                    // centre is 200 pixels left of the middle gets +200.
                    float offsetH = (((mScreenWidth / 2) - sprite.getPosX()) - (sprite.getWidth() / 2.0f));
                    mSpritePosHOffset[i] = offsetH;
                }

                mRotationAngle = 0;
                mRotationDate = 0;
                if (musicDate != 0) {
                    mRotationDate = musicDate + START_ROTATION_DATE; // each NeonWord has a Rotating Date
                }
            }
        }

        // The rotation runs once its date has passed and stops after the tick that clamped the
        // angle to a full turn and set the ready flag.
        if ((mRotationDate != 0) && (SystemClock.elapsedRealtime() >= mRotationDate) &&
                !((mRotationAngle >= PIPI) && (mLogoIsReady))) {    // has NeonLetter rotated enough ?


            // Clamping places the letters at exactly 2π on this last tick, which is their starting
            // layout shifted by the full rise.
            if (mRotationAngle > PIPI) {   // Did we rotate enough ?
                mRotationAngle = PIPI;
                mLogoIsReady = true;
            }


            // How far the centre moves over a full turn: half the screen height minus 40 and half
            // of text plus stroke.
            float logoSize = (mScreenHeight / 2) - 40 - (mTextSize + mStrokeSize) / 2;
            float offX = mScreenWidth / 2;
            float offY = (mScreenHeight / 2) - (mRotationAngle / PIPI) * logoSize;

            // Rotating Neon Sprites around a center moving up
            for (int i = 0; i < mSprites.size(); i++) {
                SpriteNeon sprite = mSprites.get(i);
                float offH = mSpritePosHOffset[i];
                // At angle 0 the formula gives back the sprite's original centre, so the rotation
                // starts without a jump.
                float x = (float) (offX - offH * Math.cos(mRotationAngle));
                float y = (float) (offY - offH * Math.sin(mRotationAngle));
                x -= sprite.getWidth() / 2.0f;
                y -= sprite.getHeight() / 2.0f;
                sprite.setPos(x, y);
            }

            // The first rotating frame assumes 20 ms elapsed, because there is no earlier date to
            // subtract.
            long date = SystemClock.uptimeMillis();
            if (mPreviousDate == 0) {
                mPreviousDate = date - 20;
            }
            float frameDuration = date - mPreviousDate;
            frameDuration /= 1000;
            mPreviousDate = date;

            // At 2 radians per second a full turn of 2π takes about 3.14 seconds.
            mRotationAngle += 2.0f * frameDuration; // 2 radians per second
        }

    }

    /**
     * Each call adds 600 * frameDuration to the speed and moves every letter right by speed *
     * frameDuration; at 0.016 s per frame, the first call gives a speed of 9.6 and a move of about
     * 0.15 pixels.
     */
    public boolean release(float frameDuration) {
        boolean finished = true;
        mExitSpeed += 600 * frameDuration;

        float dx = mExitSpeed * frameDuration;

        for (int i = 0; i < mSprites.size(); i++) {
            SpriteNeon sprite = mSprites.get(i);
            float newX = sprite.getPosX() + dx;
            sprite.setPos(newX, sprite.getPosY());
            // The result is true only when no letter's left edge is still left of the screen
            // width.
            if (newX < mScreenWidth) {
                finished = false;
            }
        }
        return finished;
    }
}

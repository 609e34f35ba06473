/*
 * Builds one glow-style texture per letter of the scrolling message, caches it by letter string,
 * and frees it once no render object uses it. The constructor measures the whole message once to
 * fix a shared top line, so every letter sits on the same baseline inside its own 64-pixel square
 * bitmap. Callers get a texture through getLetterTexture, which creates it on first request. They
 * then register with addUser and unregister with removeUser. The last removeUser releases the
 * texture and empties its map slot, so a later request builds the texture again.
 */
package com.pelnolio.intro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.pelnolio.engine.Debug;

import fr.arnaudguyon.smartgl.opengl.RenderObject;
import fr.arnaudguyon.smartgl.opengl.Texture;

import java.util.HashMap;
import java.util.Vector;

/*
	Crée (et détruit) les textures de Letters (les lettres du message scrolling)
 */
public class LetterBuilder {
    /**
     * Side of the square bitmap for every letter; the glyph height of the whole message plus
     * STROKESIZE must fit inside it.
     */
    private static final int TEXTURE_SIZE = 64;
    private static final int STROKESIZE = 21;
    private static final int FONTSIZE = 42;

    private Paint mPaint;
    /**
     * Keyed by the one-character string; a value can be null after the texture was released by
     * removeUser.
     */
    private HashMap<String, LetterTexture> mDico;
    private Rect mBound;
    /**
     * Top of the whole message's bounds, used as the shared vertical origin so that letters with
     * different heights line up.
     */
    private int mTopLetter;
    private Typeface mPolice;
    private int mPrimaryColor;      // Letter color
    private int mSecondaryColor;    // Letter glow color

    /**
     * mWidth is the horizontal space a letter takes when laid out; mUsers holds the render objects
     * that still need mTexture.
     */
    class LetterTexture {
        int mWidth;
        Texture mTexture; // Texture
        Vector<RenderObject> mUsers;
    }

    /*
        Générateur de lettres en OpenGL
     */
    public LetterBuilder(Context context, Typeface police, String scrollText, int primaryColor, int secondaryColor) {
        mDico = new HashMap<String, LetterTexture>(26);
        mPolice = police;
        mPrimaryColor = primaryColor;
        mSecondaryColor = secondaryColor;
        mPaint = new Paint();
        mPaint.setTypeface(mPolice);
        mPaint.setTextSize(FONTSIZE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mBound = new Rect();
        // Measuring the full message rather than one letter gives the highest top and lowest
        // bottom over all glyphs, so a single texture height suits every letter.
        mPaint.getTextBounds(scrollText, 0, scrollText.length(), mBound);
        int minY = mBound.top;
        int maxY = mBound.bottom;
        int textureHeight = maxY - minY + STROKESIZE;
        mTopLetter = minY;
        // With STROKESIZE 21, the message's glyphs may span at most 43 pixels vertically to fit in
        // 64.
        Debug.assertTrue(textureHeight <= TEXTURE_SIZE);
    }

    /*
        Crée si nécessaire la texture d'une lettre
     */
    public LetterTexture getLetterTexture(String letter) {
        LetterTexture letterTexture = mDico.get(letter);
        // Null covers both a letter never built and one whose texture was released, so either case
        // builds a fresh texture.
        if (letterTexture == null) {
            letterTexture = createLetterTexture(letter);
            mDico.put(letter, letterTexture);
        }
        return letterTexture;
    }

    /*
        Maintient un nombre d'utilisateurs pour la lettre afin de gérer la destruction de la texture quand elle n'est plus utile
        N'oubliez pas d'appeler removeUser qd vous n'utiliserez plus cette lettre
     */
    public void addUser(String letter, RenderObject renderObject) {
        LetterTexture letterTexture = mDico.get(letter);
        // Letters not yet in the map are ignored, so getLetterTexture must be called first; the
        // contains check keeps a render object from being counted twice.
        if (letterTexture != null) {
            if (!letterTexture.mUsers.contains(renderObject)) {
                letterTexture.mUsers.add(renderObject);
            }
        }
    }

    public void removeUser(String letter, RenderObject renderObject) {
        LetterTexture letterTexture = mDico.get(letter);
        if (letterTexture != null) {
            letterTexture.mUsers.remove(renderObject);
            // Once the last user is gone, the GPU texture is released and the slot set to null,
            // which getLetterTexture treats like a missing entry.
            if (letterTexture.mUsers.size() == 0) {
                letterTexture.mTexture.release();
                mDico.put(letter, null);
            }
        }
    }

    /*
        Crée la texture pour une lettre du message scrolling
     */
    private LetterTexture createLetterTexture(String letter) {
        LetterTexture letterTexture = new LetterTexture();

        Bitmap letterBitmap = Bitmap.createBitmap(TEXTURE_SIZE, TEXTURE_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(letterBitmap);
        // SRC mode writes the zero colour straight into the pixels, leaving the bitmap fully
        // transparent before drawing.
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        mPaint.getTextBounds(letter, 0, letter.length(), mBound);
        if (letter.equals(" ")) {
            // A space has empty glyph bounds, so it gets a fixed width instead of a measured one.
            letterTexture.mWidth = 31;      // Largeur totale (Estimée)
        } else {
            // For example, a glyph 30 pixels wide gets 30 + 21/2 = 40 (integer division).
            letterTexture.mWidth = mBound.right - mBound.left + STROKESIZE / 2;    // Largeur totale : Un peu empirique
        }
        // Shifts the glyph so its left edge and the message's top line land half a stroke inside
        // the bitmap, leaving room for the widest glow stroke.
        int xPrint = -mBound.left + STROKESIZE / 2;
        int yPrint = -mTopLetter + STROKESIZE / 2;
        float strokeSize = STROKESIZE;
        int paintColor = mSecondaryColor;
        // Seven glow passes with shrinking strokes: 21, then 21*0.6+0.4 = 13, then 8.2, 5.32,
        // about 3.59, 2.56 and 1.93; each pass adds 0x11 to the alpha byte, so inner strokes are
        // more opaque.
        for (int i = 0; i < 7; i++) {
            mPaint.setStrokeWidth(strokeSize);
            mPaint.setColor(paintColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawText(letter, xPrint, yPrint, mPaint);
            strokeSize = strokeSize * 0.6f + 0.4f;
            paintColor += 0x11000000;
        }
        // A last plain fill in the primary colour draws the letter body over the glow.
        mPaint.setColor(mPrimaryColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(letter, xPrint, yPrint, mPaint);

        letterTexture.mTexture = new Texture(letterBitmap);
        letterTexture.mUsers = new Vector<RenderObject>();
        return letterTexture;
    }

}

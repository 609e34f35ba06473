/*
 * Groups one scroll letter's sprite, its letter texture and the single-character key it was
 * registered under.
 */
package com.pelnolio.intro;

class SpriteContainer {
    SpriteNeon mSprite;
    LetterBuilder.LetterTexture mLetterTexture;
    String mKey;
}

/*
 * Tests the neon part, first inside the running activity and then through its pieces on their own.
 * The first test follows the part on the music's timeline, read from the controller's mMusicDate.
 * It covers the word sprites, when the scroll starts, which sprites light the wallpaper, and the
 * hand-over to the tunnel. The other tests call onTick or onPreRenderFace directly with the shadow
 * clock advanced by hand. This lets them check a single tunnel hand-over, a neon's light ramp,
 * sharing of letter textures, and the texture size limit for a wide word.
 */
package com.pelnolio.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.SystemClock;

import com.pelnolio.engine.AttribList;

import fr.arnaudguyon.smartgl.opengl.Face3D;
import fr.arnaudguyon.smartgl.opengl.SmartGLView;
import fr.arnaudguyon.smartgl.opengl.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NeonPartTest {

    @Test
    public void wordTurnsScrollLightsTheWallpaperAndPartHandsOverToTheTunnel() {
        MainActivity activity = Host.start();
        // The 20 ms idle lets start-up tasks run before the view's controller and its fields are
        // read.
        Host.idle(20);
        NeonController neon = Host.controller(activity, R.id.neonView);
        long musicDate = Host.field(neon, "mMusicDate");
        NeonWord word = Host.field(neon, "mNeonword");
        SpriteWallpaper wallpaper = Host.field(neon, "mWallPaper");
        Vector<SpriteNeon> letters = word.getSprites();
        // One sprite is expected for each character of the word, six in all.
        assertEquals("8tease".length(), letters.size());

        // Scroll letters wait at the corner: only the word lights the wallpaper.
        Host.idle(1000);
        assertEquals(letters, wallpaper.getLightingSprites());

        // The first letter holds its Y up to 8.4 s after the music date. By 8.6 s it has moved by
        // more than 1, which is the delta that assertNotEquals allows.
        float y = letters.get(0).getPosY();
        idleUntil(musicDate + 8400);
        assertEquals(y, letters.get(0).getPosY(), 0);
        idleUntil(musicDate + 8600);
        assertNotEquals(y, letters.get(0).getPosY(), 1);

        idleUntil(musicDate + 20000);
        assertTrue(word.logoIsReady());
        // Once the logo is ready, the lighting list begins with the word's letters and then adds
        // the scroll letters. Each of those must lie left of the view's width and above its
        // height.
        Vector<SpriteNeon> lighting = wallpaper.getLightingSprites();
        assertTrue(lighting.size() > letters.size());
        assertEquals(letters, lighting.subList(0, letters.size()));
        int width = activity.findViewById(R.id.neonView).getWidth();
        int height = activity.findViewById(R.id.neonView).getHeight();
        for (SpriteNeon scrollLetter : lighting.subList(letters.size(), lighting.size())) {
            assertTrue(scrollLetter.getPosX() < width && scrollLetter.getPosY() < height);
        }
        assertLightRisesNear(wallpaper, letters, lighting, lighting.lastElement(), height);

        // The part is still neon at 41.7 s after the music date and has become the tunnel by 45 s.
        idleUntil(musicDate + 41700);
        assertTrue(Host.part(activity) instanceof NeonFragment);
        idleUntil(musicDate + 45000);
        assertTrue(Host.part(activity) instanceof TunnelFragment);
    }

    @Test
    public void ticksBeforeThePartsAreSwappedHandOverToTheTunnelOnce() {
        MainActivity activity = Host.start();
        Host.idle(100);
        NeonController neon = Host.controller(activity, R.id.neonView);
        SmartGLView view = activity.findViewById(R.id.neonView);
        AtomicInteger tunnels = Host.countAttached(activity, TunnelFragment.class);
        // The clock jumps past the hand-over time without running the looper, so the queued part
        // swap cannot run yet.
        ShadowSystemClock.advanceBy(Duration.ofMillis(41800));
        // The renderer ticks on its own thread until the UI thread swaps the parts.
        for (int i = 0; i < 500; i++) {
            // 500 direct ticks of 16 ms, 8 s in all, play a renderer that keeps ticking before the
            // swap. Exactly one TunnelFragment may attach afterwards.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            neon.onTick(view);
        }
        Host.idle(100);
        assertTrue(Host.part(activity) instanceof TunnelFragment);
        assertEquals(1, tunnels.get());
    }

    /** The wallpaper strip under the scroll letter is lit more with the scroll letters than without. */
    private static void assertLightRisesNear(SpriteWallpaper wallpaper, Vector<SpriteNeon> word,
            Vector<SpriteNeon> lighting, Sprite scrollLetter, int height) {
        float centerY = scrollLetter.getPosY() + scrollLetter.getHeight() / 2f;
        int line = Math.max(0, Math.min(SpriteWallpaper.NB_LINES - 1, (int) (centerY * SpriteWallpaper.NB_LINES / height)));
        Face3D strip = wallpaper.getFaces().get(line);
        // onPreRenderFace writes its per-vertex light values into this attribute list.
        AttribList lights = Host.field(wallpaper, "mLights");

        wallpaper.setLightingSprites(word);
        wallpaper.onPreRenderFace(null, new ShaderTextureLight(), strip);
        // The first result is cloned because the second call rewrites the same internal array.
        float[] wordOnly = lights.getInternalBuffer().clone();
        wallpaper.setLightingSprites(lighting);
        wallpaper.onPreRenderFace(null, new ShaderTextureLight(), strip);
        float[] withScroll = lights.getInternalBuffer();
        // rise is the largest increase at any single entry, so one brighter vertex is enough for
        // the check to pass.
        float rise = 0;
        for (int i = 0; i < wordOnly.length; i++) {
            rise = Math.max(rise, withScroll[i] - wordOnly[i]);
        }
        assertTrue(rise > 0);
    }

    @Test
    public void neonSleepsUntilItsDelayThenRampsUpScaledByLightSize() {
        // Zero blinks keeps the intensity free of blinking. Ten renders before the clock moves
        // must all leave the light at 0.
        SpriteNeon neon = new SpriteNeon(0.5f, 10, 10, 1);
        neon.setMaxBlinks(0);
        ShaderNeon shader = new ShaderNeon();
        for (int i = 0; i < 10; i++) {
            neon.onPreRenderFace(null, shader, neon.getFace());
        }
        assertEquals(0, neon.getLightIntensity(), 0);

        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        for (int i = 0; i < 300; i++) {
            neon.onPreRenderFace(null, shader, neon.getFace());
        }
        // Full base intensity 1.2, less a flicker of at most 0.45, times light size 0.5.
        float light = neon.getLightIntensity();
        // The bounds are (1.2 − 0.45) × 0.5 = 0.375 and 1.2 × 0.5 = 0.6.
        assertTrue(light >= 0.375f && light <= 0.6f);
    }

    @Test
    public void letterTextureIsReleasedWithItsLastUserAndRebuiltWhenAskedAgain() {
        // The builder hands back the same texture for the same letter while it is kept.
        LetterBuilder builder = new LetterBuilder(RuntimeEnvironment.getApplication(), Typeface.DEFAULT, "ab", 0xFFFF0000, 0x220000FF);
        LetterBuilder.LetterTexture a = builder.getLetterTexture("a");
        assertSame(a, builder.getLetterTexture("a"));
        Sprite first = new Sprite(64, 64);
        Sprite second = new Sprite(64, 64);
        builder.addUser("a", first);
        builder.addUser("a", first);
        builder.addUser("a", second);
        // The first sprite is added twice but counted once, so the letter has two users.
        assertEquals(2, a.mUsers.size());

        builder.removeUser("a", first);
        assertSame(a, builder.getLetterTexture("a"));
        // Removing the last user releases the texture, so the next request builds a new instance.
        builder.removeUser("a", second);
        assertNotSame(a, builder.getLetterTexture("a"));
    }

    @Test
    public void tooWideWordIsDrawnSmallerAndZoomedIntoATextureOfAtMost1024() {
        Typeface font = Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/Neon.ttf");
        NeonWord word = new NeonWord(RuntimeEnvironment.getApplication(), font, "8tease", 800, 400, 4000, 2000);
        int spritesWidth = 0;
        for (SpriteNeon letter : word.getSprites()) {
            spritesWidth += letter.getWidth();
        }
        // The letters together are wider than 1024, yet the logged texture size must be a power of
        // two no larger than 1024 in width, and the height is limited to the sizes the regex
        // lists.
        assertTrue(spritesWidth > 1024);
        String sizes = ShadowLog.getLogsForTag("minmax").get(0).msg;
        assertTrue(sizes, sizes.matches("textureWidth=(1024|512|256), textureHeight=(1024|512|256|128)"));
    }

    private static void idleUntil(long date) {
        // Converts an absolute clock date into the duration to idle from now.
        Host.idle(date - SystemClock.elapsedRealtime());
    }
}

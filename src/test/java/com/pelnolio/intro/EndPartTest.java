/*
 * Plays the end part inside the running activity and checks its credit cubes and final logo, then
 * builds Cube objects directly to check their shared geometry. The first test starts MainActivity
 * through Host, jumps straight to the end part, and advances the main looper's clock with
 * Host.idle. Between those steps it reads the controller's private fields by reflection and
 * compares them with the credits bitmap. The second test needs no activity and inspects a cube's
 * face buffers and its copy constructor.
 */
package com.pelnolio.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;

import fr.arnaudguyon.smartgl.opengl.RenderObject;
import fr.arnaudguyon.smartgl.opengl.RenderPass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Vector;

/**
 * NATIVE graphics mode gives the decoded credits bitmap real pixel data, and the cube count below
 * is checked against those pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndPartTest {

    @Test
    public void creditsSpawnCubesThatRiseTumbleAndLeaveThenTheLogoAppears() {
        MainActivity activity = Host.start();
        // Calling onRoadFinished directly skips the neon and tunnel parts, and the 100 ms idle
        // lets the fragment swap run before the part is checked.
        activity.onRoadFinished();
        Host.idle(100);
        assertTrue(Host.part(activity) instanceof EndPartFragment);
        // The music date is taken now so that the logo check below can be timed from the start of
        // the music.
        long musicDate = activity.getMusicDate();
        EndPartController end = Host.controller(activity, R.id.endPartView);
        Bitmap credits = Host.field(end, "mBitmap");
        Vector<RenderObject> cubes = Host.<RenderPass>field(end, "mRenderPassCube").getRenderObjects();

        // One cube for each lit pixel of the rows read so far; none has reached the top yet.
        Host.idle(3000);
        // Counts the pixels whose RGB is not zero in the rows read so far, with alpha masked off,
        // so opaque black 0xFF000000 counts as unlit and 0xFF010000 as lit.
        int litPixels = 0;
        for (int y = 0; y < (int) Host.<Integer>field(end, "mBitmapLine"); y++) {
            for (int x = 0; x < credits.getWidth(); x++) {
                litPixels += (credits.getPixel(x, y) & 0x00FFFFFF) != 0 ? 1 : 0;
            }
        }
        // Without this check, an empty bitmap and an empty pass would pass the equality below.
        assertTrue(litPixels > 0);
        assertEquals(litPixels, cubes.size());

        Cube first = (Cube) cubes.firstElement();
        float y = first.getPosY();
        Host.idle(1000);
        assertTrue(first.getPosY() > y);
        Host.idle(1000);
        // After two seconds the first cube's X rotation is expected to be exactly -45.
        assertEquals(-45, first.getRotX(), 0);

        Host.idle(10000);
        assertFalse(cubes.contains(first));
        for (RenderObject cube : cubes) {
            assertTrue(cube.getPosY() <= 2.7f);
        }

        // Idles until 174.9 s after the music date, then 200 ms more, so the logo must appear
        // between 174.9 s and 175.1 s.
        Host.idle(musicDate + 174900 - SystemClock.elapsedRealtime());
        assertNull(Host.field(end, "mLogoFinal"));
        Host.idle(200);
        assertNotNull(Host.field(end, "mLogoFinal"));
    }

    @Test
    public void cubeSidesAreMergedIntoOneSharedFace() {
        // With a size of 0.2, each corner coordinate is expected to be plus or minus half of that,
        // 0.1.
        Cube cube = new Cube(0.2f);
        assertEquals(1, cube.getFaces().size());
        float[] vertices = cube.getFaces().get(0).getVertexList().getInternalBuffer();
        float[] colors = cube.getFaces().get(0).getColorList().getInternalBuffer();
        // Six sides of 4 corners, each side padded by 2 repeats after it and 2 before all but the first.
        assertEquals(46 * 3, vertices.length);
        // Each vertex has 3 position floats and 4 color floats, and 46 = 6×4 corners + 6×2
        // trailing repeats + 5×2 leading repeats.
        assertEquals(46 * 4, colors.length);
        for (float coordinate : vertices) {
            assertEquals(0.1f, Math.abs(coordinate), 1e-6f);
        }
        // The red side, its last corner repeated twice, then the first corner of the next side twice.
        for (int k = 0; k < 3; k++) {
            // Vertices 3, 4 and 5 are the first side's last corner and its two repeats; vertices 6
            // and 7 equal vertex 8, the second side's first corner.
            assertEquals(vertices[3 * 3 + k], vertices[4 * 3 + k], 0);
            assertEquals(vertices[3 * 3 + k], vertices[5 * 3 + k], 0);
            assertEquals(vertices[8 * 3 + k], vertices[6 * 3 + k], 0);
            assertEquals(vertices[8 * 3 + k], vertices[7 * 3 + k], 0);
        }
        // The first vertex's color has red 1 and green 0.
        assertEquals(1, colors[0], 0);
        assertEquals(0, colors[1], 0);

        // The copy shares the original's face list. Its position is its init position plus the
        // given offsets: X 1 + 0.5 = 1.5, Z 3 − 1 = 2.
        Cube copy = new Cube(cube, 1, 2, 3);
        assertSame(cube.getFaces(), copy.getFaces());
        copy.setPosFromInitPos(0.5f, 0, -1);
        assertEquals(1.5f, copy.getPosX(), 0);
        assertEquals(2, copy.getPosZ(), 0);
    }
}

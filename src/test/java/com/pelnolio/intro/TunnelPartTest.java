/*
 * Tests the tunnel part on the music's timeline inside the activity, and its road, cars and fader
 * on their own. The activity tests jump to the tunnel with onNeonfinished and idle until the road
 * reaches given kilometres or times. They read the controller's road, fader and vehicle pass by
 * reflection. The unit tests tick objects with HALF_SECOND_FRAMES, a renderer whose frame duration
 * is fixed. This makes every tick move a set distance, so kilometres and speeds can be checked
 * with exact worked numbers.
 */
package com.pelnolio.intro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import fr.arnaudguyon.smartgl.opengl.OpenGLRenderer;
import fr.arnaudguyon.smartgl.opengl.RenderObject;
import fr.arnaudguyon.smartgl.opengl.RenderPass;
import fr.arnaudguyon.smartgl.opengl.SmartGLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TunnelPartTest {

    /** A renderer whose frames last half a second. */
    private static final OpenGLRenderer HALF_SECOND_FRAMES = new OpenGLRenderer() {
        @Override
        public float getFrameDuration() {
            // A fixed 0.5 s frame makes each tick cover half the current speed: at the road's
            // starting speed one tick reaches km 0.5.
            return 0.5f;
        }

        @Override
        public int getWidth() {
            return 640;
        }

        @Override
        public int getHeight() {
            return 360;
        }
    };

    @Test
    public void roadRunsCarsComeAndPartHandsOverToTheEnd() {
        MainActivity activity = Host.start();
        // onNeonfinished jumps straight from the neon part to the tunnel part.
        activity.onNeonfinished();
        Host.idle(100);
        assertTrue(Host.part(activity) instanceof TunnelFragment);
        long musicDate = activity.getMusicDate();
        TunnelController tunnel = Host.controller(activity, R.id.tunnelView);
        RoadBuilder road = Host.field(tunnel, "mRoadBuilder");
        Fader fader = Host.field(tunnel, "mFader");
        RenderPass vehicles = Host.field(tunnel, "mVehiclesRenderPass");
        // The fader is expected to be visible at the start and hidden within 100 ms after the road
        // reaches km 3.
        assertTrue(fader.isVisible());

        float km = road.getKm();
        Host.idle(1000);
        assertTrue(road.getKm() > km);
        while (road.getKm() < 3) {
            Host.idle(100);
        }
        Host.idle(100);
        assertFalse(fader.isVisible());

        // Before KM_POLEPOSITION_START the vehicle pass holds no CarPolePosition. Just after it
        // there are ten, and within 100 ms their side offsets have changed.
        while (road.getKm() < TunnelController.KM_POLEPOSITION_START) {
            assertEquals(0, polePositionOffsets(vehicles).size());
            Host.idle(100);
        }
        Host.idle(100);
        List<Float> lanes = polePositionOffsets(vehicles);
        assertEquals(10, lanes.size());
        Host.idle(100);
        assertNotEquals(lanes, polePositionOffsets(vehicles));
        // Mario was passed and dropped; OutRun then goes fastest.
        assertNull(Host.field(tunnel, "mMario"));
        // The CarOutRun car is expected in its FASTEST state by this point.
        CarOutRun outRun = Host.field(tunnel, "mOutRun");
        assertSame(CarOutRun.CarState.FASTEST, Host.field(outRun, "mCarState"));

        // The part is still the tunnel at 83.1 s after the music date and has become the end part
        // by 83.4 s.
        Host.idle(musicDate + 83100 - SystemClock.elapsedRealtime());
        assertTrue(Host.part(activity) instanceof TunnelFragment);
        Host.idle(300);
        assertTrue(Host.part(activity) instanceof EndPartFragment);
    }

    @Test
    public void ticksBeforeThePartsAreSwappedHandOverToTheEndOnce() {
        MainActivity activity = Host.start();
        activity.onNeonfinished();
        Host.idle(100);
        TunnelController tunnel = Host.controller(activity, R.id.tunnelView);
        SmartGLView view = activity.findViewById(R.id.tunnelView);
        AtomicInteger ends = Host.countAttached(activity, EndPartFragment.class);
        // The clock jumps past the hand-over without running the looper. Two direct ticks then
        // play a renderer that ticks again before the swap, and only one EndPartFragment may
        // attach.
        ShadowSystemClock.advanceBy(Duration.ofMillis(84000));
        // The renderer ticks on until the UI thread swaps the parts.
        tunnel.onTick(view);
        tunnel.onTick(view);
        Host.idle(100);
        assertTrue(Host.part(activity) instanceof EndPartFragment);
        assertEquals(1, ends.get());
    }

    /** The side offsets of the Pole Position cars. */
    private static List<Float> polePositionOffsets(RenderPass vehicles) {
        // Collects getXOffset of each CarPolePosition in the pass's order. Other vehicles are
        // skipped.
        List<Float> offsets = new ArrayList<>();
        for (RenderObject vehicle : vehicles.getRenderObjects()) {
            if (vehicle instanceof CarPolePosition) {
                offsets.add(((CarPolePosition) vehicle).getXOffset());
            }
        }
        return offsets;
    }

    @Test
    public void roadKmJoinsPartsAndOnlyVehiclesOnTheKeptPartsShow() {
        RenderPass pass = new RenderPass();
        RoadBuilder road = new RoadBuilder(RuntimeEnvironment.getApplication(), pass);
        road.tick(HALF_SECOND_FRAMES);
        Vector<RenderObject> parts = pass.getRenderObjects();
        // The first tick fills the pass with MAXROADPARTS parts at km 0.5. At speed 1.2 the next
        // tick adds 1.2 × 0.5 = 0.6, reaching km 1.1, and the part count stays the same.
        assertEquals(RoadBuilder.MAXROADPARTS, parts.size());
        assertEquals(0.5f, road.getKm(), 1e-6f);
        road.setSpeed(1.2f);
        road.tick(HALF_SECOND_FRAMES);
        assertEquals(1.1f, road.getKm(), 1e-5f);
        assertEquals(RoadBuilder.MAXROADPARTS, parts.size());

        // Each part starts where the one before it ends.
        for (int i = 1; i < parts.size(); i++) {
            // The first six floats of each part's buffer 0 must equal floats 6 to 11 of the
            // previous part's buffer.
            float[] previousFloor = ((RoadPart) parts.get(i - 1)).getRoadBuffer(0);
            float[] floor = ((RoadPart) parts.get(i)).getRoadBuffer(0);
            for (int k = 0; k < 6; k++) {
                assertEquals(previousFloor[6 + k], floor[k], 1e-5f);
            }
        }

        // With the road at km 1.1, km 1 maps to the first part and km MAXROADPARTS to the last,
        // while km 0 and one past the last map to no part.
        assertNull(road.getRoadPartForKm(0));
        assertSame(parts.firstElement(), road.getRoadPartForKm(1));
        assertSame(parts.lastElement(), road.getRoadPartForKm(RoadBuilder.MAXROADPARTS));
        assertNull(road.getRoadPartForKm(RoadBuilder.MAXROADPARTS + 1));

        // The camera matrix moves the origin to the part's camera position.
        RoadPart first = (RoadPart) parts.firstElement();
        // Elements 12 to 15 of the camera matrix must be the camera position with w = 1.
        float[] camera = first.getCameraPosition();
        assertArrayEquals(new float[] {camera[0], camera[1], camera[2], 1},
                Arrays.copyOfRange(first.getCameraMatrix(), 12, 16), 0);

        // A vehicle at km 0.5, behind the road's km 1.1, is hidden after a tick, while one at km 5
        // is shown.
        Vehicle behind = new Vehicle(road, null, 1, 1);
        behind.setKm(0.5f);
        behind.tick(HALF_SECOND_FRAMES, road);
        assertFalse(behind.isVisible());
        Vehicle ahead = new Vehicle(road, null, 1, 1);
        ahead.setKm(5);
        ahead.tick(HALF_SECOND_FRAMES, road);
        assertTrue(ahead.isVisible());
    }

    @Test
    public void outRunFollowsThenKeepsRoadSpeedThenGoesFastest() {
        RoadBuilder road = new RoadBuilder(RuntimeEnvironment.getApplication(), new RenderPass());
        road.tick(HALF_SECOND_FRAMES);
        road.setSpeed(2);
        // Road km 0.5, so the car follows at km 1.1 within 0.2. Each tick first moves it 1 km.
        CarOutRun outRun = new CarOutRun(road, null);
        // Moved from km −1 to 0, the car is more than 0.2 behind km 1.1, so it speeds up: 0.05 × 2
        // × 1.2 + 0.95 × 2 = 2.02. At km 1 it stays at 2; at km 2 it slows to 0.09 + 1.9 = 1.99.
        outRun.setSpeed(2);
        outRun.setKm(-1);
        outRun.tick(HALF_SECOND_FRAMES, road);
        assertEquals(0.05f * 2 * 1.2f + 0.95f * 2, outRun.getSpeed(), 1e-5f);
        outRun.setKm(0);
        outRun.setSpeed(2);
        outRun.tick(HALF_SECOND_FRAMES, road);
        assertEquals(2, outRun.getSpeed(), 1e-5f);
        outRun.setKm(1);
        outRun.setSpeed(2);
        outRun.tick(HALF_SECOND_FRAMES, road);
        assertEquals(0.05f * 2 * 0.9f + 0.95f * 2, outRun.getSpeed(), 1e-5f);

        outRun.setState(CarOutRun.CarState.ROADSPEED);
        // In ROADSPEED the car's speed is exactly the road speed, 2.
        outRun.tick(HALF_SECOND_FRAMES, road);
        assertEquals(2, outRun.getSpeed(), 0);

        outRun.setState(CarOutRun.CarState.FASTEST);
        // In FASTEST, 500 ticks must bring the speed to 3, within 0.001.
        for (int i = 0; i < 500; i++) {
            outRun.tick(HALF_SECOND_FRAMES, road);
        }
        assertEquals(3, outRun.getSpeed(), 1e-3f);
    }

    @Test
    public void faderClampsItsOpacityAndHidesAtZero() {
        Fader fader = new Fader(640, 360);
        float[] colors = fader.getFace().getColorList().getInternalBuffer();
        // Color floats come four per vertex, so indexes 3, 7, 11 and 15 are the four alphas.
        // Opacity 1.5 is clamped to alpha 1 and −1 to alpha 0, which also hides the fader.
        fader.setOpacity(1.5f);
        assertTrue(fader.isVisible());
        assertEquals(1, colors[3], 0);
        assertEquals(1, colors[15], 0);
        fader.setOpacity(0.25f);
        assertEquals(0.25f, colors[7], 0);
        // Setting opacity changes only alpha: the second vertex's red stays 0.
        assertEquals(0, colors[4], 0);
        fader.setOpacity(-1);
        assertFalse(fader.isVisible());
        assertEquals(0, colors[11], 0);
    }
}

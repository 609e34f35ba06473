/*
 * Helpers shared by the part tests. start builds MainActivity once the soundtrack is known to the
 * media player shadow, and idle moves the main looper's clock and runs what falls due. The
 * remaining helpers find the shown part, count newly attached parts, and read private fields by
 * reflection so tests can check controller state without accessors.
 */
package com.pelnolio.intro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Test helpers: start MainActivity as Launcher does, let frames pass, read private state. */
class Host {

    static MainActivity start() {
        // Registers the soundtrack's data source with the media player shadow before the activity
        // is built, because the activity starts the music during start-up.
        Launcher.registerMusic();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long ms) {
        // idleFor advances the shadowed clock by ms and runs every main-looper task due by then,
        // so SystemClock.elapsedRealtime moves with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Fragment part(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    /** Counts the parts of the given class attached from now on. */
    static AtomicInteger countAttached(MainActivity activity, final Class<? extends Fragment> part) {
        // The listener is registered as non-recursive, so only fragments of the given class that
        // attach to the activity's own fragment manager are counted. Earlier attachments are not
        // counted.
        final AtomicInteger count = new AtomicInteger();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment fragment, Context context) {
                if (part.isInstance(fragment)) {
                    count.incrementAndGet();
                }
            }
        }, false);
        return count;
    }

    /** The controller that the part's SmartGLView drives. */
    static <T> T controller(MainActivity activity, int viewId) {
        View view = activity.findViewById(viewId);
        // The controller is read from the view's private mController field.
        return field(view, "mController");
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) {
        // Walks from the object's class up through its superclasses, because getDeclaredField sees
        // only the fields of one class. The first match wins, so a subclass field hides a
        // same-named field above it.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // An access failure after setAccessible ends the test as an assertion error, as
                // does a field found in no class.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}

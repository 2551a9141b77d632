/*
 * Base for the app's Robolectric tests: before each test the default time zone becomes UTC and
 * AsyncTask work runs at once on the submitting thread, so after idle() drains the main looper a
 * screen's background results are already shown. The static helpers start the main screen, feed it
 * a picker result and read or compare texts by view id or by id name.
 */
package com.lorrirex.eclipsemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.LocalTime;
import java.util.TimeZone;

/** Starts the app's screens as Android would, in UT, with background tasks run in turn. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void setUpHost() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Runnable::run executes each task inline on the caller; what it posts back to the main
        // looper runs at the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDownHost() {
        // Drops the executor override so it does not carry into the next test.
        ShadowPausedAsyncTask.reset();
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the main screen the picker's answer for this list position. */
    static void pick(MainActivity main, int position) {
        // The position goes as a String extra named "index", with request code 1.
        main.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("index", Integer.toString(position)));
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertTexts(Activity activity, String... idsAndTexts) {
        assertTexts(activity.getWindow().getDecorView(), idsAndTexts);
    }

    /** Checks a clock time within five seconds: NASA's elements differ from others by seconds. */
    static void assertTime(String expected, String actual) {
        // Seconds between the two times of day: 20:38:09 against 20:38:13 gives 4 and passes,
        // while a gap of 6 would fail.
        int d = LocalTime.parse(actual).toSecondOfDay() - LocalTime.parse(expected).toSecondOfDay();
        assertTrue(expected + " vs " + actual, Math.abs(d) <= 5);
    }

    static void assertTexts(View view, String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            // Each pair is an id name, looked up in the app's package, followed by the text that
            // view must show.
            int id = view.getResources().getIdentifier(idsAndTexts[i], "id", "com.lorrirex.eclipsemap");
            assertEquals(idsAndTexts[i], idsAndTexts[i + 1], ((TextView) view.findViewById(id)).getText().toString());
        }
    }
}

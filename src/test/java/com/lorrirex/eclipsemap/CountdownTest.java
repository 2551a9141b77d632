/*
 * Drives the countdown screen, opened through the main screen's toolbar item. Without location
 * permission it must warn. With a simulated GPS fix it must show the place, the next alarm time, a
 * ticking timer and fourteen alarm rows. Once destroyed, its thread must stop and a new fix must
 * not reach it. The other tests call AlarmTimes and Countdown.requestPermission directly.
 */
package com.lorrirex.eclipsemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class CountdownTest extends AppTest {

    static ActivityController<Countdown> startCountdown() {
        MainActivity main = startMain();
        ((Toolbar) main.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_countdown, 0);
        // The menu action only records the intent; the Countdown activity is then built from that
        // intent, so it receives whatever the main screen put in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Countdown.class, intent).setup();
    }

    @Test
    public void withoutPermissionItWarns() {
        Countdown countdown = startCountdown().get();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You must turn on location permission"));
        assertEquals(View.VISIBLE, countdown.findViewById(R.id.labelPermissionWarning).getVisibility());
    }

    @Test
    public void listsTheAlarmsAtTheDeviceAndTicks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built, unlike the first test, which leaves permission off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Buenos Aires: the Sun sets during the 2019 eclipse, before its fourth contact.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-34.6037);
        here.setLongitude(-58.3816);
        // simulateLocation gives this fix to the location listeners and keeps it as the last known
        // location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        ActivityController<Countdown> screen = startCountdown();
        Countdown countdown = screen.get();
        assertEquals(View.GONE, countdown.findViewById(R.id.labelPermissionWarning).getVisibility());
        // A real wait: the screen's own thread needs wall-clock time to run, and idle() then runs
        // whatever it posted to the main looper.
        Thread.sleep(1500);
        idle();

        assertTrue(text(countdown, R.id.cLatLon).startsWith("-34.6037,-58.3816"));
        assertTrue(text(countdown, R.id.labelCountdownTime).matches("\\d+:\\d\\d:\\d\\d[AP]M"));
        assertTrue(text(countdown, R.id.labelCountdownTimer).matches("(\\d+h )?(\\d+m )?\\d+s"));
        ListView list = countdown.findViewById(R.id.listAlarms);
        assertEquals(14, list.getAdapter().getCount());
        // Rows 0, 10 and 11 are sampled: the five-minute warning before c1, the row five seconds
        // after c3, and a row drawn with a solid background that row 0 lacks.
        View first = list.getAdapter().getView(0, null, list), end = list.getAdapter().getView(11, null, list);
        // The time description starts with two spaces; 300 s is the five minutes of the title.
        assertTexts(first, "labelAlarmDescription", "Partial 5 Minute Warning", "labelAlarmTimeDescription", "  300s before c1");
        assertTrue(((TextView) first.findViewById(R.id.labelCountdown)).getText().toString().matches("\\d+:\\d\\d:\\d\\d[AP]M"));
        assertNull(first.findViewById(R.id.alarmMainContainer).getBackground());
        assertEquals(Color.argb(255, 255, 200, 200), ((ColorDrawable) end.findViewById(R.id.alarmMainContainer).getBackground()).getColor());
        assertTexts(list.getAdapter().getView(10, null, list), "labelAlarmTimeDescription", "  5s after c3");

        // Leaving the screen stops its refresh and its location updates.
        screen.pause().stop().destroy();
        // join waits at most 2000 ms, so a thread that keeps running after destroy leaves isAlive
        // true.
        countdown.t.join(2000);
        assertFalse(countdown.t.isAlive());
        here.setLatitude(51.5);
        // A fix delivered after destroy must leave latitude at the first reading, compared with
        // zero tolerance, which shows the updates were unregistered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        assertEquals(-34.6037, countdown.latitude, 0);
    }

    @Test
    public void playAlarmPlaysTheNotificationSound() {
        Context app = RuntimeEnvironment.getApplication();
        DataSource sound = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // MediaInfo(500, 0) gives the notification sound a 500 ms length and no preparation delay,
        // so the player can start.
        ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(500, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the MediaPlayer that AlarmTimes creates; the test holds no other reference to
        // it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        AlarmTimes.playAlarm(app);

        assertTrue(player[0].isPlaying());
    }

    @Test
    public void timesRemainingAreFormatted() {
        // 90061 s = 86400 + 3600 + 60 + 1, one of each unit; -3605 s puts the sign on the leading
        // unit only, and 45 s leaves out the zero units before it.
        assertEquals("1d 1h 1m 1s", AlarmTimes.formatTimeRemaining(90061));
        assertEquals("-1h 0m 5s", AlarmTimes.formatTimeRemaining(-3605));
        assertEquals("45s", AlarmTimes.formatTimeRemaining(45));
        // The hours form has no days and no sign: -90000 s is 25 hours.
        assertEquals("25h 0m 0s", AlarmTimes.formatTimeRemainingHours(-90000));
    }

    @Test
    public void requestPermissionAsksOrExplains() {
        Activity activity = startMain();

        Countdown.requestPermission(activity, 7);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        // With the rationale flag set, the call shows an explanation toast and makes no request:
        // the last request still has code 7, not 8.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        Countdown.requestPermission(activity, 8);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("GPS permission allows us"));
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}

/*
 * Robolectric tests that drive MainActivity with fake accelerometers registered on the shadow
 * SensorManager, fake readings pushed to its listeners, and dialog buttons and menu items clicked.
 * Results are read from views, from the latest dialog and from started intents. Ad behaviour is
 * checked by counting the "Ads" log lines that each interstitial load writes. The helpers idle the
 * main looper after each action, so queued work has run before the asserts. Test methods share no
 * state: Robolectric resets the application and shadows for each test.
 */
package com.calleRix.accelerometercalibrationtool;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store links the rate and success dialogs are expected to open: the market URI first, the web
     * page when the market intent cannot be resolved.
     */
    private static final String MARKET = "market://details?id=com.calleRix.accelerometercalibrationtool";
    private static final String WEB =
            "http://play.google.com/store/apps/details?id=com.calleRix.accelerometercalibrationtool";

    /**
     * Each call fetches the shadow of the application's SensorManager, so sensors added here are
     * what the activity sees.
     */
    private ShadowSensorManager sensors() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Must run before the activity starts, or the activity would look up its sensors without this
     * one.
     */
    private Sensor addAccelerometer(String name) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensor).setName(name);
        sensors().addSensor(sensor);
        return sensor;
    }

    /**
     * Delivers one reading to every registered listener, stamped with the activity's own
     * accelerometer; z is always 9.8, so only x and y vary.
     */
    private void tilt(MainActivity activity, float x, float y) {
        sensors().sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(activity.accelerometer, new float[] {x, y, 9.8f}).build());
    }

    /**
     * Dismisses the help dialog shown on first launch, so later tests find their own dialogs as
     * the latest one.
     */
    private MainActivity startWithHelpClosed() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Idling afterwards runs the click's queued work, such as the dismissal, before the caller
     * asserts.
     */
    private void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Each interstitial load logs one "interstitial <id>: …" line under the "Ads" tag, so the
     * count equals the number of load calls so far.
     */
    private int interstitialRequests() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.startsWith("interstitial " + DataIklan.INTERSIAL)) {
                count++;
            }
        }
        return count;
    }

    /** Waits out the calibration sequence; returns the progress texts seen while the rate was FASTEST. */
    private String waitForSuccess(MainActivity activity) throws InterruptedException {
        // Polls every 200 ms and idles the looper each pass, for at most 60 seconds; if the
        // progress dialog is still open then, the final assert fails.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        TextView rate = activity.findViewById(R.id.time_type);
        StringBuilder seenFastest = new StringBuilder();
        long deadline = System.currentTimeMillis() + 60000;
        while (progress.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            shadowOf(getMainLooper()).idle();
            // Messages are collected only while the rate label reads FASTEST, so the caller can
            // check what the dialog shows during the fast phase.
            if (progress.isShowing() && rate.getText().toString().equals("SENSOR_DELAY_FASTEST")) {
                seenFastest.append(shadowOf(progress).getMessage());
            }
        }
        assertFalse(progress.isShowing());
        return seenFastest.toString();
    }

    @Test
    public void startShowsViewsAndHelpOnFirstLaunchOnly() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(activity.findViewById(R.id.bola));
        assertNotNull(activity.findViewById(R.id.btnaksesstart));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.help_msg),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());

        // A second launch must not show help again: the shown-dialog count stays at the first
        // launch's one.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void adsPutBannerIntoAdViewAndAskForInterstitial() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AdView banner = (AdView) activity.adView.getChildAt(0);
        assertEquals(DataIklan.BANNER, banner.getAdUnitId());
        // Launch already makes one interstitial request, so later tests expect a count of 2 after
        // one more.
        assertEquals(1, interstitialRequests());
    }

    @Test
    public void tiltMovesBallAndLinesAndLevelReadingCentresIt() {
        addAccelerometer("Accel");
        MainActivity activity = startWithHelpClosed();
        View ball = activity.findViewById(R.id.bola);
        View mid = activity.findViewById(R.id.midPoint);
        View hint = activity.findViewById(R.id.pressCalib);

        float x = ball.getX();
        float y = ball.getY();
        // Expected movement is five times the reading, with x opposite in sign: x 2 gives -10 and
        // y -3 gives -15.
        tilt(activity, 2, -3);
        assertEquals(x - 10, ball.getX(), 0);
        assertEquals(y - 15, ball.getY(), 0);
        assertEquals(View.GONE, hint.getVisibility());
        // Both lines follow the ball's centre, using integer halves of its size.
        assertEquals(ball.getX() + ball.getWidth() / 2, activity.findViewById(R.id.vertLine).getX(), 0);
        assertEquals(ball.getY() + ball.getHeight() / 2, activity.findViewById(R.id.horLine).getY(), 0);

        // A small reading counts as level: the ball snaps to the midpoint, minus half its size,
        // and the calibrate hint comes back.
        tilt(activity, 0.5f, -0.9f);
        assertEquals("x: 0.5\ny: -0.9", ((TextView) activity.findViewById(R.id.accval)).getText().toString());
        assertEquals(mid.getX() - ball.getWidth() / 2, ball.getX(), 0);
        assertEquals(mid.getY() - ball.getHeight() / 2, ball.getY(), 0);
        assertEquals(View.VISIBLE, hint.getVisibility());
    }

    @Test
    public void heldTiltKeepsBallInsideScreenLimits() {
        addAccelerometer("Accel");
        MainActivity activity = startWithHelpClosed();
        View ball = activity.findViewById(R.id.bola);
        // Holds each extreme reading for 20 events, first -9 then 9, and checks the ball stays
        // strictly between 0 and the activity's max on both axes.
        for (float reading : new float[] {-9, 9}) {
            for (int i = 0; i < 20; i++) {
                tilt(activity, reading, -reading);
                assertTrue(ball.getX() > 0 && ball.getX() < activity.maxX);
                assertTrue(ball.getY() > 0 && ball.getY() < activity.maxY);
            }
        }
    }

    @Test
    public void resumeRegistersAtChosenRateAndPauseUnregisters() {
        Sensor sensor = addAccelerometer("Accel");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView rate = activity.findViewById(R.id.time_type);
        assertTrue(sensors().hasListener(activity, sensor));
        assertEquals("SENSOR_DELAY_NORMAL", rate.getText().toString());

        controller.pause();
        assertFalse(sensors().hasListener(activity));
        // delayMode 1 must switch registration to the FASTEST rate on the next resume; the default
        // shows NORMAL.
        activity.delayMode = 1;
        controller.resume();
        assertTrue(sensors().hasListener(activity, sensor));
        assertEquals("SENSOR_DELAY_FASTEST", rate.getText().toString());
    }

    @Test
    public void startsWithoutAccelerometer() {
        // No accelerometer is added, and the activity must still start and show the NORMAL rate.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("SENSOR_DELAY_NORMAL", ((TextView) activity.findViewById(R.id.time_type)).getText().toString());
    }

    @Test
    public void calibrateOnLevelReadingRunsSequenceToSuccess() throws InterruptedException {
        addAccelerometer("Accel A");
        addAccelerometer("Accel B");
        MainActivity activity = startWithHelpClosed();
        // A zero reading is level, so the calibrate click opens the progress dialog at once
        // without a warning.
        tilt(activity, 0, 0);
        activity.btnStart.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // The shadow's sensor list keeps no fixed order: the names are expected in its order.
        String names = "";
        for (Sensor sensor : activity.sensormain.getSensorList(Sensor.TYPE_ACCELEROMETER)) {
            names += sensor.getName() + "\n";
        }
        assertTrue(names.contains("Accel A\n") && names.contains("Accel B\n"));
        String seenFastest = waitForSuccess(activity);
        // Names are joined with a newline each, so "Accel A\nAccel B\n" in list order must follow
        // the heading inside one progress message.
        assertTrue(seenFastest.contains("Detected accelerometer(s):\n" + names));
        assertTrue(seenFastest.contains("SENSOR_DELAY_FASTEST)"));

        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        // The success dialog lists the names without the trailing newline, hence trim().
        assertEquals(names.trim(), ((TextView) success.findViewById(R.id.accnames)).getText().toString());
        assertEquals("Re-calibrate", activity.btnStart.getText().toString());
        assertEquals("SENSOR_DELAY_NORMAL", ((TextView) activity.findViewById(R.id.time_type)).getText().toString());
        // After success the rate goes back to NORMAL and delayMode to 0.
        assertEquals(0, activity.delayMode);
    }

    @Test
    public void calibrateOnTiltedReadingWarnsFirst() throws InterruptedException {
        Sensor sensor = addAccelerometer("Accel");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowDialog.getLatestDialog().dismiss();
        // x 3 is not level, so the click shows a warning before calibrating.
        tilt(activity, 3, 0);
        activity.btnStart.performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        click(warning, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(warning.isShowing());
        // Cancel only closes the warning: no new dialog appears.
        assertEquals(warning, ShadowDialog.getLatestDialog());

        activity.btnStart.performClick();
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Left during calibration: the listener stays off until the screen comes back.
        controller.pause();
        // Success reached while paused must not re-register the listener; only the resume
        // afterwards does.
        waitForSuccess(activity);
        assertFalse(sensors().hasListener(activity));
        controller.resume();
        assertTrue(sensors().hasListener(activity, sensor));
        assertEquals("Re-calibrate", activity.btnStart.getText().toString());
    }

    @Test
    public void successDialogClosesWithAdOrOpensStore() {
        MainActivity activity = startWithHelpClosed();
        // Opened directly, without a calibration run.
        activity.viewHasil();
        Dialog success = ShadowDialog.getLatestDialog();
        click(success, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(success.isShowing());
        // 2 counts the launch request plus the one made when the dialog closes.
        assertEquals(2, interstitialRequests());

        activity.viewHasil();
        success = ShadowDialog.getLatestDialog();
        click(success, AlertDialog.BUTTON_POSITIVE);
        assertFalse(success.isShowing());
        // The positive button opens the market link.
        assertEquals(Uri.parse(MARKET), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void helpMenuShowsHelpAndOkClosesWithAd() {
        MainActivity activity = startWithHelpClosed();
        shadowOf(activity).clickMenuItem(R.id.help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.help_msg),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        click(help, AlertDialog.BUTTON_POSITIVE);
        assertFalse(help.isShowing());
        // OK closes help and makes one interstitial request beyond the one at launch.
        assertEquals(2, interstitialRequests());
    }

    @Test
    public void rateMenuOpensStoreAppOrElseWebPage() {
        MainActivity activity = startWithHelpClosed();
        shadowOf(activity).clickMenuItem(R.id.rate);
        // With activity checks off, the market intent starts even though nothing resolves it.
        assertEquals(Uri.parse(MARKET), shadowOf(activity).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checks on, an unresolved intent throws ActivityNotFoundException; only the web
        // intent has a resolver, so the menu must fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rate);
        assertEquals(Uri.parse(WEB), shadowOf(activity).getNextStartedActivity().getData());
    }
}

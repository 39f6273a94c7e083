/*
 * Robolectric tests of MainActivity against TestServer. They cover the loading dialog, the address
 * views of both families, the repeated check, loss and return of the connection, the error dialog,
 * the map buttons, the check timer across pause and resume, and the menu actions. start builds an
 * activity to the resumed state and records its controller, so tearDown can destroy every activity
 * still alive, stop the server and clear the shared ActivityStack. Tests that watch repeated
 * lookups call checkEverySecond before the activity starts, so its timer uses the interval stored
 * there.
 */
package com.elnovel.ipgeolocator;

import static com.elnovel.ipgeolocator.TestServer.geo;
import static com.elnovel.ipgeolocator.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elnovel.ipgeolocator.Activities.MainActivity;
import com.elnovel.ipgeolocator.Activities.SettingsActivity;

import appstate.ActivityStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final TestServer server = new TestServer();
    /**
     * Every activity a test starts, including ones the code under test finishes itself, so none
     * outlives the test.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        for (final ActivityController<? extends Activity> controller : controllers) {
            // Activities that are already destroyed are skipped, so each one is destroyed only
            // once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
        ActivityStack.getInstance().activities.clear();
    }

    private <T extends Activity> T start(final Class<T> type, final Intent intent) {
        // setup runs the activity through create, start and resume, so it is live and showing its
        // dialog when this returns.
        final ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private MainActivity start() {
        return start(MainActivity.class, null);
    }

    private static void checkEverySecond() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ip_check_accuracy", "1").commit();
    }

    private static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBothAddressesOnceTheLoadingDialogCloses() {
        final MainActivity activity = start();
        // The first dialog shown must be the loading dialog, opened during setup.
        final Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertEquals(activity.getString(R.string.title_loading), shadowOf((AlertDialog) loading).getTitle().toString());

        // Waits until both families have filled their address views.
        waitFor(() -> !text(activity, R.id.textCurrentIP).isEmpty() && !text(activity, R.id.textCurrentIPv6).isEmpty());
        // By the time both views have text, the loading dialog must have been dismissed.
        assertFalse(loading.isShowing());
        assertEquals("203.0.113.7", text(activity, R.id.textCurrentIP));
        assertEquals("Berlin", text(activity, R.id.textCurrentCity));
        assertEquals("DE", text(activity, R.id.textCurrentCountry));
        assertEquals("2001:db8::7", text(activity, R.id.textCurrentIPv6));
        assertEquals("Amsterdam", text(activity, R.id.textCurrentCityv6));
        assertEquals("NL", text(activity, R.id.textCurrentCountryv6));
        // The map button becomes visible once a lookup has given an address.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnShowOnMaps).getVisibility());
    }

    @Test
    public void repeatedLookupUpdatesTheViewsOnlyForANewAddress() {
        checkEverySecond();
        final MainActivity activity = start();
        waitFor(() -> text(activity, R.id.textCurrentIP).equals("203.0.113.7"));

        ((TextView) activity.findViewById(R.id.textCurrentCity)).setText("unchanged");
        final int seen = server.v4Requests.get();
        // Two further requests leave time for at least one identical answer to reach the activity.
        waitFor(() -> server.v4Requests.get() >= seen + 2);
        // The city view kept the hand-set text, so an unchanged address doesn't redraw the views.
        assertEquals("unchanged", text(activity, R.id.textCurrentCity));

        // A new v4 answer turns the next poll into a real change, which must refresh all three v4
        // views.
        server.answer(false, 200, geo("198.51.100.9", "Paris", "FR"));
        waitFor(() -> text(activity, R.id.textCurrentIP).equals("198.51.100.9"));
        assertEquals("Paris", text(activity, R.id.textCurrentCity));
        assertEquals("FR", text(activity, R.id.textCurrentCountry));
    }

    @Test
    public void missingOrEmptyCityAndCountryShowADash() {
        // A null value and an empty value for each family, to show that both are treated alike.
        server.answer(false, 200, geo("203.0.113.7", null, ""));
        server.answer(true, 200, geo("2001:db8::7", "", null));
        final MainActivity activity = start();
        waitFor(() -> !text(activity, R.id.textCurrentIP).isEmpty() && !text(activity, R.id.textCurrentIPv6).isEmpty());
        // A dash is shown for any city or country that is missing or empty.
        assertEquals("-", text(activity, R.id.textCurrentCity));
        assertEquals("-", text(activity, R.id.textCurrentCountry));
        assertEquals("-", text(activity, R.id.textCurrentCityv6));
        assertEquals("-", text(activity, R.id.textCurrentCountryv6));
    }

    @Test
    public void lostConnectionShowsNoInternetAndHidesTheMapButtonsUntilItReturns() throws Exception {
        checkEverySecond();
        final MainActivity activity = start();
        // Both map buttons visible means both families had a good answer before the server goes
        // down.
        waitFor(() -> activity.findViewById(R.id.btnShowOnMapsv6).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.btnShowOnMaps).getVisibility() == View.VISIBLE);

        server.stop();
        // Each family shows its own no-internet title in its address view.
        waitFor(() -> text(activity, R.id.textCurrentIP).equals(activity.getString(R.string.title_nointernet_ipv4))
                && text(activity, R.id.textCurrentIPv6).equals(activity.getString(R.string.title_nointernet_ipv6)));
        // The map buttons are hidden while there is no address to show.
        assertEquals(View.GONE, activity.findViewById(R.id.btnShowOnMaps).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnShowOnMapsv6).getVisibility());

        // Once the server is back, later polls restore both addresses and both buttons.
        server.start();
        waitFor(() -> text(activity, R.id.textCurrentIP).equals("203.0.113.7")
                && text(activity, R.id.textCurrentIPv6).equals("2001:db8::7"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnShowOnMaps).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnShowOnMapsv6).getVisibility());
    }

    @Test
    public void unexpectedAnswerStopsTheChecksAndItsDialogClosesTheApp() {
        // An HTTP 500 on the v4 URL is the unexpected answer that must stop the checks.
        server.answer(false, 500, "");
        final MainActivity activity = start();
        final String title = activity.getString(R.string.title_unexpected_error);
        // The error dialog is found by its title, because the latest dialog may at first still be
        // the loading one.
        waitFor(() -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // The check timer is released, so no more lookups run behind the dialog.
        assertNull(activity.ipInfoFragment.timer);

        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, after which the activity must be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapButtonsOpenTheLocationOnlyAfterALookup() throws Exception {
        // The server is down before start, so the first lookups fail and no location is known.
        server.stop();
        checkEverySecond();
        final MainActivity activity = start();
        waitFor(() -> text(activity, R.id.textCurrentIP).equals(activity.getString(R.string.title_nointernet_ipv4)));
        // With no result stored yet, a click starts nothing.
        activity.findViewById(R.id.btnShowOnMaps).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        server.start();
        // Waits on the fragment's stored results rather than on the views, so both answers are
        // known before clicking.
        waitFor(() -> activity.ipInfoFragment.ipv4Result != null && activity.ipInfoFragment.ipv6Result != null);
        for (final int button : new int[] {R.id.btnShowOnMaps, R.id.btnShowOnMapsv6}) {
            activity.findViewById(button).performClick();
            final Intent map = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            // Both buttons open the same geo URI, latitude then longitude, taken from TestServer's
            // default answer.
            assertEquals("geo:52.5,13.4", map.getDataString());
        }
    }

    @Test
    public void checksStopWhilePausedAndStartAgainOnResume() {
        // Built here because the controller itself is needed to pause and resume.
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        assertNotNull(controller.get().ipInfoFragment.timer);
        controller.pause();
        // Pausing cancels and drops the timer, so no lookups run while the activity is paused.
        assertNull(controller.get().ipInfoFragment.timer);
        controller.resume();
        // Resuming creates a fresh timer.
        assertNotNull(controller.get().ipInfoFragment.timer);
    }

    @Test
    public void settingsMenuOpensSettingsAndTheRestartAppliesThem() {
        final MainActivity activity = start();
        // The settings item starts SettingsActivity for a result.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        final Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // A setting changed while settings are open, to show that the restart picks it up.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("keep_screen_active", true).commit();
        // Even a cancelled result makes the activity finish and start itself again.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        final Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Starting from the restart intent builds a new activity, which reads the changed setting.
        final MainActivity restarted = start(MainActivity.class, restart);
        // keep_screen_active set to true must put FLAG_KEEP_SCREEN_ON on the window.
        assertTrue((restarted.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void dnsLeakTestMenuOpensTheTestPage() {
        final MainActivity activity = start();
        // The DNS-leak menu item opens a web page.
        shadowOf(activity).clickMenuItem(R.id.action_dns_leaks);
        final Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page is opened with an ACTION_VIEW intent for a browser to handle.
        assertEquals("https://dnsleaktest.com/", page.getDataString());
    }

    @Test
    public void closeAppMenuFinishesEveryActivity() {
        final MainActivity activity = start();
        // Both activities are on the shared ActivityStack, so closing the app finishes the
        // settings screen too.
        final SettingsActivity settings = start(SettingsActivity.class, null);
        shadowOf(activity).clickMenuItem(R.id.action_close_app);
        assertTrue(activity.isFinishing());
        assertTrue(settings.isFinishing());
    }
}

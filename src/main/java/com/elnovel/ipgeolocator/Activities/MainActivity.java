/*
 * Main screen. The activity hosts IpInfoFragment, which polls the device's public addresses on a
 * Timer and shows city, country code and address for IPv4 and IPv6. The activity adds the fragment
 * only on a fresh start, registers itself with ActivityStack so it can be closed with the others,
 * and applies the keep-screen-on preference. The fragment schedules checks in onCreateView and
 * onResume and cancels them in onPause. Each tick's IpCheckTask reports back through
 * onCheckResultV4 and onCheckResultV6, which redraw only when the address changed and stop polling
 * on an unhandled code.
 */
package com.elnovel.ipgeolocator.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnovel.ipgeolocator.R;

import ipcheck.CheckResult;
import ipcheck.CheckResultListener;

import appstate.ActivityStack;

import status.StatusLogger;

import java.util.Timer;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned only on a fresh start; after recreation from saved state it stays null, since the
     * fragment manager restores the fragment itself.
     */
    public IpInfoFragment ipInfoFragment;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // Adding only when there is no saved state avoids a second fragment on top of the one the
        // fragment manager restores.
        if (savedInstanceState == null) {
            this.ipInfoFragment = new IpInfoFragment();
            final FragmentManager supportFragmentManager = mFragments.mHost.mFragmentManager;
            final BackStackRecord beginTransaction = new BackStackRecord(supportFragmentManager);
            // 1: add operation
            beginTransaction.doAddOp(R.id.container, this.ipInfoFragment, null, 1);
            beginTransaction.commitInternal(false);
        }
        final ActivityStack instance = ActivityStack.getInstance();
        // Registration lets finishAll(), from the close menu item or an error dialog, finish this
        // activity too.
        instance.activities.add(this);
        // Read once at creation; a changed value takes effect when onActivityResult recreates the
        // activity after settings.
        if (PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("keep_screen_active", false)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_close_app) {
            ActivityStack.getInstance().finishAll();
            return true;
        }
        if (itemId == R.id.action_settings) {
            // Request code 0 is what onActivityResult checks to recreate this activity.
            this.startActivityForResult(new Intent(this, SettingsActivity.class), 0);
            return true;
        }
        // Any item other than the three handled ids is passed to the superclass.
        if (itemId != R.id.action_dns_leaks) {
            return super.onOptionsItemSelected(item);
        }
        // Opens an external web page through a generic view intent.
        this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://dnsleaktest.com/")));
        return true;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from settings restarts the activity with its own intent whatever resultCode
        // is, so a new fragment rereads the preferences.
        if (requestCode == 0) {
            this.finish();
            this.startActivity(this.getIntent());
        }
    }

    public static class IpInfoFragment extends Fragment implements CheckResultListener {

        /**
         * Shown in onCreateView and dismissed by the first result from either lookup.
         */
        public ProgressDialog progressDialog;
        /**
         * Non-null exactly while checks are scheduled; onPause and the error branches cancel it
         * and set it to null so startIpChecks can schedule again.
         */
        public Timer timer;
        public TextView textCurrentCity;
        public TextView textCurrentCountry;
        public TextView textCurrentIp;
        public TextView textCurrentCountryV6;
        public TextView textCurrentCityV6;
        public TextView textCurrentIpV6;
        public ImageButton mapsButtonV4;
        public ImageButton mapsButtonV6;
        public Switch alertSwitch;
        /**
         * Last code-6 result for each family. It is compared by address to skip redundant redraws,
         * cleared on code 1, and read by the map buttons for coordinates.
         */
        public CheckResult ipv6Result;
        public CheckResult ipv4Result;
        /**
         * Default shared preferences, set in onCreateView and read by startIpChecks and
         * NotificationToggleListener.
         */
        public SharedPreferences prefs;

        public IpInfoFragment() {
            this.timer = null;
            this.progressDialog = null;
        }

        // stops the periodic IP checks
        @Override
        public final void onPause() {
            // The fragment manager checks mCalled after this callback; setting it takes the place
            // of calling super.
            mCalled = true;
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
        }

        // restarts the periodic IP checks
        @Override
        public final void onResume() {
            mCalled = true;
            this.startIpChecks();
        }

        public final void startIpChecks() {
            // This does nothing while a timer exists, so repeated calls never start a second
            // schedule. prefs must already have been set by onCreateView().
            if (this.timer == null) {
                // Interval in seconds, default "2": a stored "5" gives 5 * 1000 = 5000 ms between
                // ticks, with the first tick at once. A non-numeric value makes parseInt throw
                // NumberFormatException.
                final String string = this.prefs.getString("ip_check_accuracy", "2");
                (this.timer = new Timer()).scheduleAtFixedRate(new IpCheckTask(this), 0L, Integer.parseInt(string) * 1000);
            }
        }

        @Override
        public final View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
            // prefs is assigned first because startIpChecks, called further down, reads it.
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
            final View inflate = inflater.inflate(R.layout.fragment_main, container, false);
            this.textCurrentCity = (TextView) inflate.findViewById(R.id.textCurrentCity);
            this.textCurrentCityV6 = (TextView) inflate.findViewById(R.id.textCurrentCityv6);
            this.textCurrentIp = (TextView) inflate.findViewById(R.id.textCurrentIP);
            this.textCurrentIpV6 = (TextView) inflate.findViewById(R.id.textCurrentIPv6);
            this.textCurrentCountry = (TextView) inflate.findViewById(R.id.textCurrentCountry);
            this.textCurrentCountryV6 = (TextView) inflate.findViewById(R.id.textCurrentCountryv6);
            this.mapsButtonV4 = (ImageButton) inflate.findViewById(R.id.btnShowOnMaps);
            this.mapsButtonV6 = (ImageButton) inflate.findViewById(R.id.btnShowOnMapsv6);
            this.alertSwitch = (Switch) inflate.findViewById(R.id.switchAlertOnIpChange);
            this.mapsButtonV4.setOnClickListener(new MapV4ClickListener(this));
            this.mapsButtonV6.setOnClickListener(new MapV6ClickListener(this));
            this.startIpChecks();
            // The two true arguments make the loading dialog indeterminate and cancelable.
            this.progressDialog = ProgressDialog.show(this.getActivity(), this.getString(R.string.title_loading), this.getString(R.string.message_loading_ip), true, true);
            // The listener is attached before setChecked, so a stored value that differs from the
            // switch's current state fires it and runs its prompts and service start.
            this.alertSwitch.setOnCheckedChangeListener(new NotificationToggleListener(this));
            this.alertSwitch.setChecked(this.prefs.getBoolean("notifications_ip_change", false));
            return inflate;
        }

        @Override
        public final void onCheckResultV6(final CheckResult result) {
            // The dialog is dismissed before the attachment check, so a result that arrives after
            // detaching still closes it.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // only while attached and added
            if (!(this.mHost != null && this.mAdded)) {
                return;
            }
            // Code 6 is the branch that fills the views; StatusLogger records it.
            if (result.code == 6) {
                StatusLogger.logStatus(result.code);
                // Views change only when there is no earlier result or the address differs; two
                // ticks returning the same address leave the second one without effect.
                if (this.ipv6Result == null || !this.ipv6Result.data.geoDataDTO.ipAddress.equals(result.data.geoDataDTO.ipAddress)) {
                    // A null or empty city or country code is shown as "-".
                    if (result.data.geoDataDTO.city != null && !result.data.geoDataDTO.city.isEmpty()) {
                        this.textCurrentCityV6.setText(result.data.geoDataDTO.city);
                    } else {
                        this.textCurrentCityV6.setText("-");
                    }
                    final TextView textCurrentCountryV6 = this.textCurrentCountryV6;
                    String text;
                    if (result.data.geoDataDTO.countryCode != null && !result.data.geoDataDTO.countryCode.isEmpty()) {
                        text = result.data.geoDataDTO.countryCode;
                    } else {
                        text = "-";
                    }
                    textCurrentCountryV6.setText(text);
                    this.textCurrentIpV6.setText(result.data.geoDataDTO.ipAddress);
                    // The map button is enabled only after a result with coordinates exists.
                    this.mapsButtonV6.setEnabled(true);
                    this.mapsButtonV6.setVisibility(View.VISIBLE);
                    this.ipv6Result = result;
                }
            } else if (result.code == 1) {
                // Code 1 shows the no-internet text and hides the map button, and drops ipv6Result
                // so that the next success shows its address again, changed or not.
                this.textCurrentIpV6.setText(R.string.title_nointernet_ipv6);
                this.mapsButtonV6.setVisibility(View.GONE);
                this.ipv6Result = null;
            } else {
                // Any other code stops polling, and nothing restarts it until onResume; the
                // dialog's button closes every registered activity.
                if (this.timer != null) {
                    this.timer.cancel();
                    this.timer = null;
                }
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
                dialogBuilder.setTitle(this.getString(R.string.title_unexpected_error));
                dialogBuilder.setMessage(this.getString(R.string.message_unexpected_error));
                dialogBuilder.setPositiveButton(this.getString(R.string.action_close), new ErrorDialogV6CloseListener());
                dialogBuilder.show();
            }
        }

        /**
         * Same handling as onCheckResultV6, but using the IPv4 views, ipv4Result and the IPv4
         * close listener.
         */
        @Override
        public final void onCheckResultV4(final CheckResult result) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // only while attached and added
            if (!(this.mHost != null && this.mAdded)) {
                return;
            }
            if (result.code == 6) {
                StatusLogger.logStatus(result.code);
                if (this.ipv4Result == null || !this.ipv4Result.data.geoDataDTO.ipAddress.equals(result.data.geoDataDTO.ipAddress)) {
                    if (result.data.geoDataDTO.city != null && !result.data.geoDataDTO.city.isEmpty()) {
                        this.textCurrentCity.setText(result.data.geoDataDTO.city);
                    } else {
                        this.textCurrentCity.setText("-");
                    }
                    final TextView textCurrentCountry = this.textCurrentCountry;
                    String text;
                    if (result.data.geoDataDTO.countryCode != null && !result.data.geoDataDTO.countryCode.isEmpty()) {
                        text = result.data.geoDataDTO.countryCode;
                    } else {
                        text = "-";
                    }
                    textCurrentCountry.setText(text);
                    this.textCurrentIp.setText(result.data.geoDataDTO.ipAddress);
                    this.mapsButtonV4.setEnabled(true);
                    this.mapsButtonV4.setVisibility(View.VISIBLE);
                    this.ipv4Result = result;
                }
            } else if (result.code == 1) {
                // Code 1 shows the no-internet text and hides the map button; clearing ipv4Result
                // makes the next success redraw even for the same address.
                this.textCurrentIp.setText(R.string.title_nointernet_ipv4);
                this.mapsButtonV4.setVisibility(View.GONE);
                this.ipv4Result = null;
            } else {
                if (this.timer != null) {
                    this.timer.cancel();
                    this.timer = null;
                }
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
                dialogBuilder.setTitle(this.getString(R.string.title_unexpected_error));
                dialogBuilder.setMessage(this.getString(R.string.message_unexpected_error));
                dialogBuilder.setPositiveButton(this.getString(R.string.action_close), new ErrorDialogV4CloseListener());
                dialogBuilder.show();
            }
        }
    }
}

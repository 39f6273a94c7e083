/*
 * Updates a ringtone preference's summary whenever its value changes, and always accepts the
 * change.
 */
package preferences;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

import com.elnovel.ipgeolocator.R;

/**
 * Shows the chosen alert ringtone's title as the preference's summary, or "Silent" when none is
 * chosen, and lets the value be stored.
 */
public class RingtonePreferenceListener implements Preference.OnPreferenceChangeListener {
    @Override
    public boolean onPreferenceChange(final Preference preference, final Object value) {
        final String uri = value.toString();
        // An empty value is the silent choice, so it gets the fixed silent summary and no ringtone
        // lookup.
        if (uri.isEmpty()) {
            preference.setSummary(R.string.pref_ringtone_silent);
        } else {
            final Context context = preference.getContext();
            final Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(uri));
            // RingtoneManager returns null for a URI it can't resolve; the summary is then cleared
            // rather than left showing the previous title.
            preference.setSummary(ringtone == null ? null : ringtone.getTitle(context));
        }
        // Returning true lets the preference store the new value.
        return true;
    }
}

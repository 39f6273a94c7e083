package androidx.fragment.app;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AndroidX's Fragment under its shortened member names: s the host while attached, k
 * added, C the flag that the lifecycle methods set, j() the activity, v() creates the view, z()
 * pause, A() resume.
 */
public class Fragment {
    public u_2 s;
    public boolean k;
    public boolean C;
    int containerViewId;

    public final FragmentActivity j() {
        return s == null ? null : s.activity;
    }

    public View v(final LayoutInflater inflater, final ViewGroup container) {
        return null;
    }

    public void z() {
        C = true;
    }

    public void A() {
        C = true;
    }

    public final String getString(final int resId) {
        return j().getString(resId);
    }

    public void startActivity(final Intent intent) {
        j().startActivity(intent);
    }
}

package androidx.fragment.app;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AndroidX's Fragment: mHost is the host while attached, mAdded whether it is added,
 * and mCalled the flag that the lifecycle methods set.
 */
public class Fragment {
    public FragmentHostCallback mHost;
    public boolean mAdded;
    public boolean mCalled;
    int containerViewId;

    public final FragmentActivity getActivity() {
        return mHost == null ? null : mHost.activity;
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
        return null;
    }

    public void onPause() {
        mCalled = true;
    }

    public void onResume() {
        mCalled = true;
    }

    public final String getString(final int resId) {
        // When mHost is null, this and startActivity throw NullPointerException; AndroidX throws
        // IllegalStateException for a fragment that is not attached.
        return getActivity().getString(resId);
    }

    public void startActivity(final Intent intent) {
        getActivity().startActivity(intent);
    }
}

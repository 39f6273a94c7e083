package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for AndroidX's FragmentActivity: a platform Activity that hosts Fragments through the
 * controller mFragments, and hands its resume, pause, destroy and saved state on to them.
 */
public class FragmentActivity extends Activity {
    public final FragmentController mFragments = new FragmentController(new FragmentHostCallback(this));

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.mHost.mFragmentManager.restoreState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // AndroidX restores fragments during onCreate; this stub waits for onStart, when the
        // content view exists, and never passes onStop on.
        mFragments.mHost.mFragmentManager.addRestored();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.mHost.mFragmentManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        mFragments.mHost.mFragmentManager.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragments.mHost.mFragmentManager.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        mFragments.mHost.mFragmentManager.dispatchDestroy();
        super.onDestroy();
    }
}

package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for AndroidX's FragmentActivity: a platform Activity that hosts Fragments through the
 * controller q, and hands its resume, pause, destroy and saved state on to them.
 */
public class FragmentActivity extends Activity {
    public final FragmentController q = new FragmentController(new u_2(this));

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        q.b.v.restoreState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        q.b.v.addRestored();
    }

    @Override
    protected void onResume() {
        super.onResume();
        q.b.v.dispatchResume();
    }

    @Override
    protected void onPause() {
        q.b.v.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        q.b.v.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        q.b.v.dispatchDestroy();
        super.onDestroy();
    }
}

package androidx.fragment.app;

/**
 * Stand-in for AndroidX's fragment host (FragmentActivity's host callbacks): the activity and its
 * FragmentManager.
 */
public class FragmentHostCallback {
    public final FragmentActivity activity;
    public final FragmentManager mFragmentManager;

    public FragmentHostCallback(final FragmentActivity activity) {
        this.activity = activity;
        this.mFragmentManager = new FragmentManager(this);
    }
}

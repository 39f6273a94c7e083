package androidx.fragment.app;

/**
 * Stand-in for AndroidX's fragment host (FragmentActivity's host callbacks): the activity and its
 * FragmentManager v.
 */
public class u_2 {
    public final FragmentActivity activity;
    public final FragmentManager v;

    public u_2(final FragmentActivity activity) {
        this.activity = activity;
        this.v = new FragmentManager(this);
    }
}

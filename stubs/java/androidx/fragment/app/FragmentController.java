package androidx.fragment.app;

/**
 * Stand-in for AndroidX's FragmentController: holds the activity's fragment host in mHost.
 */
public class FragmentController {
    public final FragmentHostCallback mHost;

    public FragmentController(final FragmentHostCallback host) {
        this.mHost = host;
    }
}

package androidx.fragment.app;

/**
 * Stand-in for AndroidX's FragmentController: holds the activity's fragment host in b.
 */
public class FragmentController {
    public final u_2 b;

    public FragmentController(final u_2 host) {
        this.b = host;
    }
}

package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX's BackStackRecord, a fragment transaction: doAddOp queues an add (op 1, the only one the app uses), d(boolean)
 * commits it at once.
 */
public class BackStackRecord {
    private final FragmentManager manager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<Integer> containers = new ArrayList<>();

    public BackStackRecord(final FragmentManager manager) {
        this.manager = manager;
    }

    public void doAddOp(final int containerViewId, final Fragment fragment, final String tag, final int op) {
        fragments.add(fragment);
        containers.add(containerViewId);
    }

    /** Commits the transaction; allowStateLoss has no effect here. */
    public void d(final boolean allowStateLoss) {
        for (int i = 0; i < fragments.size(); i++) {
            manager.add(containers.get(i), fragments.get(i));
        }
        fragments.clear();
        containers.clear();
    }
}

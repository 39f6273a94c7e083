package androidx.fragment.app;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX's BackStackRecord, a fragment transaction: doAddOp queues an add (op 1,
 * the only one the app uses), commitInternal(boolean) commits it at once.
 */
public class BackStackRecord {
    private final FragmentManager manager;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public BackStackRecord(final FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * The tag and op are ignored, so every op acts as an add; AndroidX keeps the tag for lookups.
     */
    public void doAddOp(final int containerViewId, final Fragment fragment, final String tag, final int op) {
        fragment.containerViewId = containerViewId;
        fragments.add(fragment);
    }

    /** Commits the transaction; allowStateLoss has no effect here. */
    public void commitInternal(final boolean allowStateLoss) {
        for (final Fragment fragment : fragments) {
            manager.add(fragment);
        }
        fragments.clear();
    }
}

package androidx.fragment.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX's FragmentManager: attaches added fragments to the host, puts their views
 * into their containers and passes the activity's lifecycle on to them. The added fragments are
 * saved with the activity's state and come back when it is recreated.
 */
public class FragmentManager {
    private static final String SAVED_CLASSES = "androidx.fragment.classes";
    private static final String SAVED_CONTAINERS = "androidx.fragment.containers";

    final FragmentHostCallback host;
    final ArrayList<Fragment> added = new ArrayList<>();
    private final ArrayList<Fragment> restored = new ArrayList<>();

    FragmentManager(final FragmentHostCallback host) {
        this.host = host;
    }

    /** Attaches the fragment and puts its view into its container, fragment.containerViewId. */
    void add(final Fragment fragment) {
        fragment.mHost = host;
        fragment.mAdded = true;
        added.add(fragment);
        final ViewGroup container = host.activity.findViewById(fragment.containerViewId);
        final View view = fragment.onCreateView(host.activity.getLayoutInflater(), container);
        if (view != null) {
            container.addView(view);
        }
    }

    void restoreState(final Bundle savedInstanceState) {
        final ArrayList<String> classes = savedInstanceState == null ? null : savedInstanceState.getStringArrayList(SAVED_CLASSES);
        if (classes == null) {
            return;
        }
        final int[] containers = savedInstanceState.getIntArray(SAVED_CONTAINERS);
        for (int i = 0; i < classes.size(); i++) {
            try {
                final Fragment fragment = (Fragment) Class.forName(classes.get(i), true, host.activity.getClassLoader())
                        .getDeclaredConstructor().newInstance();
                fragment.containerViewId = containers[i];
                restored.add(fragment);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to instantiate fragment " + classes.get(i), e);
            }
        }
    }

    /** Adds the restored fragments once the activity's content view exists. */
    void addRestored() {
        for (final Fragment fragment : restored) {
            add(fragment);
        }
        restored.clear();
    }

    void saveState(final Bundle outState) {
        final ArrayList<String> classes = new ArrayList<>();
        final int[] containers = new int[added.size()];
        for (int i = 0; i < added.size(); i++) {
            // Only the class and the container id are saved; AndroidX also keeps each fragment's
            // arguments and saved state, which are lost here.
            classes.add(added.get(i).getClass().getName());
            containers[i] = added.get(i).containerViewId;
        }
        outState.putStringArrayList(SAVED_CLASSES, classes);
        outState.putIntArray(SAVED_CONTAINERS, containers);
    }

    void dispatchResume() {
        for (final Fragment fragment : added) {
            // mCalled is never checked afterwards, while AndroidX throws SuperNotCalledException
            // when an override skips super.
            fragment.onResume();
        }
    }

    void dispatchPause() {
        for (final Fragment fragment : added) {
            fragment.onPause();
        }
    }

    void dispatchDestroy() {
        for (final Fragment fragment : added) {
            // Fragments get no destroy or detach callback here, unlike AndroidX.
            fragment.mHost = null;
            fragment.mAdded = false;
        }
        added.clear();
    }
}

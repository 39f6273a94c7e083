package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for AndroidX's AppCompatActivity: a FragmentActivity on the platform theme and action bar.
 */
public class AppCompatActivity extends FragmentActivity {
}

/*
 * Unlike SupportMenuInflater, adds no behavior.
 */
package views;

import android.content.Context;
import android.view.MenuInflater;

/**
 * Stand-in for the support library's menu inflater: the platform MenuInflater on the given context.
 */
public class MenuInflaterImpl extends MenuInflater {
    public MenuInflaterImpl(final Context context) {
        super(context);
    }
}

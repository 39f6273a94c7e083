/*
 * Closes every activity registered in ActivityStack when the IPv6 error dialog's button is
 * pressed.
 */
package com.elnovel.ipgeolocator.Activities;

import android.content.DialogInterface;

import appstate.ActivityStack;

public final class ErrorDialogV6CloseListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ActivityStack.getInstance().finishAll();
    }
}

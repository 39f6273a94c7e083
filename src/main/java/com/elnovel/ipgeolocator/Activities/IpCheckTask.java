/*
 * Timer task that runs on each tick on the Timer's thread. It starts two CheckTask lookups, one
 * against the IPv4 root URL and one against the IPv6 root URL. The fragment is the listener for
 * both, so each result returns through its onCheckResultV4 or onCheckResultV6.
 */
package com.elnovel.ipgeolocator.Activities;

import com.elnovel.ipgeolocator.R;

import ipcheck.CheckTask;

import java.util.TimerTask;

public final class IpCheckTask extends TimerTask {
    public final MainActivity.IpInfoFragment fragment;

    public IpCheckTask(final MainActivity.IpInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // only while the fragment is attached and added
        if (this.fragment.mHost != null && this.fragment.mAdded) {
            final CheckTask checkTask = new CheckTask(this.fragment.getString(R.string.root_url));
            checkTask.listeners.add(this.fragment);
            checkTask.execute(new Void[0]);
            final CheckTask checkTaskV6 = new CheckTask(this.fragment.getString(R.string.root_url_v6));
            checkTaskV6.listeners.add(this.fragment);
            checkTaskV6.execute(new Void[0]);
        }
    }
}

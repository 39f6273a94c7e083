/*
 * Click handler for the IPv4 map button. When a stored IPv4 result with data exists, it opens a
 * geo URI built from that result's latitude and longitude, for example geo:12.5,-3.25; otherwise
 * the click does nothing.
 */
package com.elnovel.ipgeolocator.Activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class MapV4ClickListener implements View.OnClickListener {
    public final MainActivity.IpInfoFragment fragment;

    public MapV4ClickListener(final MainActivity.IpInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (this.fragment.ipv4Result != null && this.fragment.ipv4Result.data != null) {
            this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.format("geo:%s,%s", this.fragment.ipv4Result.data.geoDataDTO.latitude, this.fragment.ipv4Result.data.geoDataDTO.longitude))));
        }
    }
}

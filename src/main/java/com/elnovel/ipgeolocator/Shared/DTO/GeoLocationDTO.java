/*
 * Gson maps the JSON objects geoLocation and browser onto these two nested DTO fields.
 */
package com.elnovel.ipgeolocator.Shared.DTO;

import com.google.gson.annotations.SerializedName;

public class GeoLocationDTO {
    @SerializedName("geoLocation")
    public GeoDataDTO geoDataDTO;
    @SerializedName("browser")
    public BrowserDTO browserDTO;
}

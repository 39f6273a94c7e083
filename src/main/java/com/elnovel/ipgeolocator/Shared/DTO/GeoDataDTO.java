/*
 * Holds one geolocation record that Gson fills from JSON using the key in each @SerializedName.
 * Keys missing from the JSON leave their fields null, including the boxed Double coordinates.
 * IPAlertService reads only ipAddress and countryCode.
 */
package com.elnovel.ipgeolocator.Shared.DTO;

import com.google.gson.annotations.SerializedName;

public class GeoDataDTO {

    @SerializedName("ipAddress")
    public String ipAddress;
    @SerializedName("continent")
    public String continent;
    @SerializedName("continentCode")
    public String continentCode;
    @SerializedName("countryName")
    public String countryName;
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("city")
    public String city;
    @SerializedName("state")
    public String state;
    @SerializedName("stateCode")
    public String stateCode;
    @SerializedName("longitude")
    public Double longitude;
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("timezone")
    public String timezone;
}

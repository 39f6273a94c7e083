package com.elnovel.ipgeolocator.Shared.DTO;

import e2.b_2;

/**
 * IPAlertService reads ipAddress and countryCode for notification text. longitude and latitude are
 * boxed Double and may be null.
 */
public class GeoDataDTO {

    @b_2("ipAddress")
    public String ipAddress;
    @b_2("continent")
    public String continent;
    @b_2("continentCode")
    public String continentCode;
    @b_2("countryName")
    public String countryName;
    @b_2("countryCode")
    public String countryCode;
    @b_2("city")
    public String city;
    @b_2("state")
    public String state;
    @b_2("stateCode")
    public String stateCode;
    @b_2("longitude")
    public Double longitude;
    @b_2("latitude")
    public Double latitude;
    @b_2("timezone")
    public String timezone;
}

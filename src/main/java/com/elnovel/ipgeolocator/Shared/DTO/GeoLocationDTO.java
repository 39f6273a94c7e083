package com.elnovel.ipgeolocator.Shared.DTO;

import e2.b_2;

public class GeoLocationDTO {
    /**
     * IPAlertService reaches addresses through this field as geoLocation.geoDataDTO.ipAddress.
     */
    @b_2("geoLocation")
    public GeoDataDTO geoDataDTO;
    @b_2("browser")
    public BrowserDTO browserDTO;
}

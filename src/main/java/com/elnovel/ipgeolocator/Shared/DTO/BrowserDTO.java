package com.elnovel.ipgeolocator.Shared.DTO;

import e2.b_2;

/**
 * Holds only the user agent string and does not extend AbstractDTO.
 */
public class BrowserDTO {
    @b_2("userAgent")
    public String userAgent;
}

/*
 * Gson fills userAgent from the JSON key of the same name.
 */
package com.elnovel.ipgeolocator.Shared.DTO;

import com.google.gson.annotations.SerializedName;

public class BrowserDTO {
    @SerializedName("userAgent")
    public String userAgent;
}

/*
 * Immutable result that CheckTask hands unchanged to every listener; data is null for codes 1, 2
 * and 4 and may lack an address for 3.
 */
package ipcheck;

import com.elnovel.ipgeolocator.Shared.DTO.GeoLocationDTO;

/**
 * One lookup's outcome: its status code (see CheckTask) and, for an answer, what it said.
 */
public class CheckResult {
    public final int code;
    public final GeoLocationDTO data;

    public CheckResult(final int code, final GeoLocationDTO data) {
        this.code = code;
        this.data = data;
    }
}

/*
 * Immutable pair of a lookup status and its geolocation, built by PollTask from a CheckResult.
 */
package events;

import com.elnovel.ipgeolocator.Shared.DTO.GeoLocationDTO;

/**
 * A lookup's outcome as IPAlertService takes it: the status code (1 to 6, see CheckTask) and, for
 * an answer, its geolocation.
 */
public class IpEvent {
    public final int status;
    /**
     * Null when the lookup failed before any answer was parsed.
     */
    public final GeoLocationDTO geoLocation;

    public IpEvent(final int status, final GeoLocationDTO geoLocation) {
        this.status = status;
        this.geoLocation = geoLocation;
    }
}

/*
 * Receives lookup outcomes split by address family, one callback each.
 */
package events;

/**
 * Takes each lookup's IpEvent, by address family.
 */
public interface IpEventListener {
    void onIpv4Event(IpEvent event);

    void onIpv6Event(IpEvent event);
}

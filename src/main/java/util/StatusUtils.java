/*
 * Rejects status codes outside 1 to 6 with IllegalArgumentException, so an int field never set,
 * which defaults to 0, is caught. For example, 0 and 7 throw, while 1 and 6 pass.
 */
package util;

/**
 * Checks the lookup status codes that IPAlertService takes.
 */
public final class StatusUtils {
    private StatusUtils() {
    }

    /** A status must be set: one of 1 to 6 (see CheckTask). */
    public static void validate(final int status) {
        if (status < 1 || status > 6) {
            throw new IllegalArgumentException("Lookup status not set: " + status);
        }
    }
}

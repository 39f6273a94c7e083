package views;

/**
 * Stand-in for the support library's running action bar show/hide animation, which an activity
 * cancels when it stops. The platform action bar runs its own, so there is nothing to cancel here.
 */
public class StopHandler {
    public void cancel() {
    }
}

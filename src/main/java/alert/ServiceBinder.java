package alert;

import android.os.Binder;

/**
 * The binder that IPAlertService hands to a client that binds to it.
 */
public class ServiceBinder extends Binder {
}

package base;

import android.app.Service;

/**
 * The app's base for its services.
 */
public abstract class BaseService extends Service {
}

/*
 * A repeating timer job that starts one lookup per address family and forwards each answer to
 * IPAlertService. Each run builds two fresh CheckTasks, since an AsyncTask can be executed only
 * once, and registers this object as the listener of both. Each CheckTask then calls back on the
 * main thread through onCheckResultV4 or onCheckResultV6, which wrap the code and data in an
 * IpEvent.
 */
package alert;

import com.elnovel.ipgeolocator.R;
import com.elnovel.ipgeolocator.Services.IPAlertService;

import events.IpEvent;
import ipcheck.CheckResult;
import ipcheck.CheckResultListener;
import ipcheck.CheckTask;

import java.util.TimerTask;

/**
 * The alert service's timer task: each run looks both address families up and hands each result
 * to the service as an IpEvent.
 */
public class PollTask extends TimerTask implements CheckResultListener {
    private final IPAlertService service;

    public PollTask(final IPAlertService service) {
        this.service = service;
    }

    @Override
    public void run() {
        final CheckTask checkTask = new CheckTask(service.getString(R.string.root_url));
        checkTask.listeners.add(this);
        checkTask.execute();
        // Which callback answers is decided from this URL's host, not from which task it is: only
        // a host containing a colon goes to onCheckResultV6.
        final CheckTask checkTaskV6 = new CheckTask(service.getString(R.string.root_url_v6));
        checkTaskV6.listeners.add(this);
        checkTaskV6.execute();
    }

    @Override
    public void onCheckResultV4(final CheckResult result) {
        service.onIpv4Event(new IpEvent(result.code, result.data));
    }

    @Override
    public void onCheckResultV6(final CheckResult result) {
        service.onIpv6Event(new IpEvent(result.code, result.data));
    }
}

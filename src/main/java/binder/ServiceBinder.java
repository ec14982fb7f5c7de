package binder;

import android.os.Binder;

import pl.sj.mph.services.UpdateDaneService;

/**
 * Binder returned by UpdateDaneService.onBind; it keeps the service it belongs to.
 */
public class ServiceBinder extends Binder {
    final UpdateDaneService service;

    public ServiceBinder(UpdateDaneService service) {
        this.service = service;
    }
}

package com.taldalor.rqgame;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Passes the OAID from the identifier SDK to the callback. timeoutMillis is how long init waits
 * before registering without it.
 */
public final class OaidListener implements IIdentifierListener {

    private Callback2 callback;
    int timeoutMillis = 10000;

    public OaidListener(Callback2 cb) {
        callback = cb;
    }

    @Override
    public void OnSupport(boolean isSupported, IdSupplier _suppier) {
        // A null supplier reports nothing, so registration relies on the other start paths.
        if (_suppier == null) {
            return;
        }

        String oaid = _suppier.getOAID();

        if (callback != null) {
            callback.onOaidReady(oaid);
        }
    }

    public interface Callback2 {
        void onOaidReady(String oaid);
    }

}

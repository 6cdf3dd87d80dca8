/*
 * Receives the identifier-supplier callback from the MSA library and forwards the OAID string to a
 * Callback; a null supplier produces no call. RqGame.init reads timeoutMillis as how long to wait
 * before registering without an OAID.
 */
package com.taldalor.rqgame;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public final class OaidListener implements IIdentifierListener {

    private Callback callback;
    int timeoutMillis = 10000;

    public OaidListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupported, IdSupplier supplier) {
        if (supplier == null) {
            return;
        }

        String oaid = supplier.getOAID();

        if (callback != null) {
            callback.onOaidReady(oaid);
        }
    }

    public interface Callback {
        void onOaidReady(String oaid);
    }

}

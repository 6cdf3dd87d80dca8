package com.bun.supplier;

/**
 * Stand-in for the MSA OAID SDK's listener (a device service, not served).
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}

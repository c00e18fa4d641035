package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA device identifier SDK (not served by any registry): where it reports the identifiers. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

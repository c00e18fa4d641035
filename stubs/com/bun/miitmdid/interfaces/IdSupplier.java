package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA device identifier SDK (not served by any registry): what it hands the OAID in. */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}

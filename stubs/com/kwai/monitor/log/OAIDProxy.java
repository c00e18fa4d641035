package com.kwai.monitor.log;

/** Stand-in for the Kuaishou TurboAgent SDK (not served by any registry): where it asks for the OAID. */
public interface OAIDProxy {
    String getOAID();
}

package com.valtavo.example;

import com.valtavo.server.XiPuServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.Collections;

/**
 * Robolectric as the Android host, with the SDK's server stand-in started once per JVM and
 * xp.server_url pointing at it before any SDK class reads it. The server is kept outside
 * Robolectric's sandbox, so the example, the tests and the SDK all meet the same one.
 * The WeChat SDK is loaded as it is, without Robolectric's bytecode rewriting.
 */
public class HostRunner extends RobolectricTestRunner {
    /** The host game's app id and secret, as its manifest gives them. */
    public static final String APP_ID = "xpgame10001";
    public static final String APP_SECRET = "example-secret";
    public static final XiPuServer SERVER = startServer();

    private static XiPuServer startServer() {
        try {
            XiPuServer server = new XiPuServer(Collections.singletonMap(APP_ID, APP_SECRET)).start();
            System.setProperty("xp.server_url", server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.valtavo.server")
                .doNotAcquireClass(HostRunner.class)
                // The WeChat SDK's classes are too old for Robolectric to rewrite (no stack map frames).
                .doNotInstrumentPackage("com.tencent.mm")
                .build();
    }
}

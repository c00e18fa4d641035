package com.bytedance.applog;

/** Stand-in for the ByteDance AppLog SDK (not served by any registry): the logger it hands its lines to. */
public interface ILogger {
    void log(String msg, Throwable throwable);
}

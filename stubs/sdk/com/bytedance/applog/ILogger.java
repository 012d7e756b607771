/*
 * Stand-in for ByteDance AppLog's logger interface (see AppLog).
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}

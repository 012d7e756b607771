/*
 * Stand-in for KuaiShou Turbo's OAID source (see TurboAgent): the app hands in the device's OAID.
 */
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}

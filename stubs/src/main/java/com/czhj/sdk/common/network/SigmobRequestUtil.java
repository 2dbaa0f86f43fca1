/*
 * Stand-in for the ad SDK's connectivity check (stubs/): a host counts as reachable when its
 * name resolves.
 */
package com.czhj.sdk.common.network;

import java.net.InetAddress;

public class SigmobRequestUtil {

    public static boolean isConnection(String host) {
        try {
            InetAddress.getByName(host);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Stand-in for the host framework's SDK listener (stubs/).
 */
package com.torlavio.sdk.base;

import com.torlavio.sdk.verify.UToken;

public interface IMARSDKListener {
    void onLoginResult(String result);

    void onSwitchAccount(String preUid);

    void onLogout();

    void onAuthResult(UToken token);

    void onRedeemResult(String result);

    void onPayResult(int code, String msg);

    void onResult(int code, String msg);
}

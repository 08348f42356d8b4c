/* Stand-in for the Umeng community SDK's LoginSDKManager: holds the login implementation the community logs in with. */
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.login.AbsLoginImpl;

public class LoginSDKManager {

    private static final LoginSDKManager instance = new LoginSDKManager();

    private AbsLoginImpl current;

    public static LoginSDKManager getInstance() {
        return instance;
    }

    public synchronized void addAndUse(AbsLoginImpl impl) {
        current = impl;
    }

    public synchronized AbsLoginImpl getCurrentSDK() {
        return current;
    }
}

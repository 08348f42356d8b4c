/* Stand-in for the Umeng community SDK's AbsLoginImpl: an app-provided way of logging its user into the community. */
package com.umeng.comm.core.login;

import android.content.Context;

public abstract class AbsLoginImpl {

    public void login(Context context, LoginListener listener) {
        onLogin(context, listener);
    }

    protected abstract void onLogin(Context context, LoginListener listener);
}

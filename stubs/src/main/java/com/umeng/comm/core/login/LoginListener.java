/* Stand-in for the Umeng community SDK's LoginListener: told the outcome of a login (code 200 = success) and the user. */
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {

    void onComplete(int stCode, CommUser userInfo);
}

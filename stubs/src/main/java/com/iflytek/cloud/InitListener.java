/* Stand-in for iFlytek's InitListener: told when a speech engine is ready (code 0 = success). */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}

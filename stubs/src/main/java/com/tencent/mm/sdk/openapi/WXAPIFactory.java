/*
 * Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat app here: the API reports WeChat
 * as not installed, so nothing is sent and nothing is paid, unless a test calls
 * setWXAppInstalled(true); then sendReq keeps the request (getSentRequests) and still no payment
 * result comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static boolean wxAppInstalled = false;
    private static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    /** For tests only: whether a WeChat app counts as installed. */
    public static synchronized void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    /** The requests handed to WeChat, oldest first. */
    public static synchronized List<BaseReq> getSentRequests() {
        return new ArrayList<BaseReq>(sentRequests);
    }

    private static synchronized boolean installed() {
        return wxAppInstalled;
    }

    private static class Api implements IWXAPI {
        private String appId;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return installed();
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed();
        }

        @Override
        public boolean isWXAppSupportAPI() {
            // Gives the same answer as isWXAppInstalled, unlike the SDK, which checks whether the
            // installed WeChat is new enough for its API.
            return installed();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed()) {
                return false;
            }
            synchronized (WXAPIFactory.class) {
                sentRequests.add(req);
            }
            return true;
        }
    }
}

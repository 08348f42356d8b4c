/* Stand-in for the Umeng community SDK's CommunityFactory: gives the one CommunitySDK of the app. */
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;

public class CommunityFactory {

    public static CommunitySDK getCommSDK(Context context) {
        CommunitySDK sdk = CommunitySDK.instance();
        if (context != null) {
            sdk.initSDK(context);
        }
        return sdk;
    }
}

/*
 * Reads a file bundled in the app's assets into a String via ConvertUtils; any open or read
 * failure is logged through LogUtils, and the initial empty string is returned instead of an
 * exception.
 */
package com.evsanor.HelloRunner.util;

import android.content.Context;

import java.io.InputStream;

import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.util.LogUtils;

public class AssetsUtils {
    public static String readText(Context context, String name) {
        String string = "";
        InputStream stream;
        try {
            stream = context.getAssets().open(name);
            string = ConvertUtils.toString(stream);
        } catch (Exception e) {
            LogUtils.error(e);
        }

        return string;
    }
}

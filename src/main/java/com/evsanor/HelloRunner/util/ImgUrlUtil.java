/*
 * Builds an image-service URL for a stored image name, with a resize query sized to the target
 * view. When the view's size is unknown, it falls back to 60 by 60.
 */
package com.evsanor.HelloRunner.util;

import android.view.View;

import java.util.List;

/**
 *根据图片的控件宽度与高度设置图片的url
 */
public class ImgUrlUtil {
    private static String _getImgUrl(View view, String url, String mode){
        List<Integer> wideAndHigh = ControlUtil.getControlWideAndHigh(view);
        int wide = 60;
        int high = 60;

        // A non-empty list is read as width then height; for example, 120 and 80 give the suffix
        // /120x80r after the mode.
        if(wideAndHigh.size()>0){
            wide = wideAndHigh.get(0);
            high = wideAndHigh.get(1);
        }
        String paramHead = "?imageMogr2/!";
        String paramFoot = "/" + wide + "x" + high +"r";
        String head = "http://img.runapp.example/";
        return head + url + paramHead + mode + paramFoot;
    }

    /**
     * @param url 后台传过去的图片名
     * @param mode widthNxh 宽*高
     *             heightNxw 高*宽
     * @return 返回七牛的图片
     */
    public static String getImgUrl(View view, String url, String mode){
        String ret = _getImgUrl(view, url, mode);
        return ret;
    }
}

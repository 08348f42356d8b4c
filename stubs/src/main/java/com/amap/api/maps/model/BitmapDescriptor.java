/* Stand-in for the AMap SDK's BitmapDescriptor: the picture of a marker or location dot (a bitmap, or a resource decoded when first drawn). */
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    /** The picture; a resource is decoded with the given resources the first time. Null when it can't be had. */
    public Bitmap getBitmap(Resources res) {
        if (bitmap == null && resId != 0 && res != null) {
            bitmap = BitmapFactory.decodeResource(res, resId);
        }
        return bitmap;
    }
}

/*
 * Takes a screenshot of the current activity, cuts it into top, bottom and middle strips, fades
 * the bottom and middle strips, and layers them over a bitmap supplied by the caller. The result
 * is written as a PNG under external storage. saveBitmap drives the flow: GetandSaveCurrentImage
 * fills a list in the order up, down, mid; setAlpha rewrites each pixel's alpha; toConformBitmap
 * paints two bitmaps onto a new display-sized canvas; getSDCardPath chooses the folder. Each
 * intermediate bitmap is recycled as soon as the next composite no longer needs it.
 */
package com.evsanor.HelloRunner.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TrackActivityBiz {

    //截屏保存当前界面
    public List<Bitmap> GetandSaveCurrentImage(Activity activity, List<Bitmap> bitmaps, int statusBarHeight, int uph, int downh) {
        //构建Bitmap
        WindowManager windowManager = activity.getWindowManager();
        // All crop rectangles come from the default display size, so statusBarHeight + uph + downh
        // must not exceed h. Otherwise Bitmap.createBitmap throws IllegalArgumentException for a
        // rectangle outside the source.
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //获取视图
        View view = activity.getWindow().getDecorView();
        //启用绘图缓存
        view.setDrawingCacheEnabled(true);
        //通过视图获得图像
        Bmp = view.getDrawingCache();
        //根据上下左右的位置裁剪图片，获取裁剪后的图片
        Bitmap bitmapUp = Bitmap.createBitmap(Bmp, 0, statusBarHeight, w, uph, null, false); //上部分
        // The bottom strip is the last downh rows of the screen.
        Bitmap bitmapDown = Bitmap.createBitmap(Bmp, 0, h - downh, w, downh, null, false);  //下部分
        // The middle strip fills the space between the top strip and the bottom strip. For
        // example, with h=1920, statusBarHeight=60, uph=300 and downh=400, it starts at y=360 and
        // is 1160 rows tall.
        Bitmap bitmapMid = Bitmap.createBitmap(Bmp, 0, statusBarHeight + uph, w, h - downh - statusBarHeight - uph, null, false);  //中间部分
        // The order matters: saveBitmap reads index 0 as the top strip, index 1 as the bottom and
        // index 2 as the middle.
        bitmaps.add(bitmapUp);
        bitmaps.add(bitmapDown);
        bitmaps.add(bitmapMid);
        return bitmaps;
    }

    ////生成图片并获取图片路径
    public String saveBitmap(Activity activity, Bitmap bitmap,int alpha,int statusBarHeight,int uph,int downh) {
        //将所有模块拼接起来
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        // The caller's list is filled in place, so the returned reference is not needed.
        GetandSaveCurrentImage(activity, bitmaps, statusBarHeight, uph, downh);
        Bitmap bitmapup = bitmaps.get(0);
        // The alpha argument is a percentage from 0 to 100. The middle strip always uses a fixed
        // 30%.
        Bitmap bitmapdown = this.setAlpha(bitmaps.get(1), alpha);
        Bitmap bitmapmid = this.setAlpha(bitmaps.get(2), 30);
        // The faded bottom strip is drawn at bitmap.getHeight() - downh, so its bottom edge lines
        // up with the bottom of the supplied bitmap.
        Bitmap newb = toConformBitmap(activity, bitmap, bitmapdown, 0, bitmap.getHeight() - downh);
        if (bitmapdown != null && !bitmapdown.isRecycled()) {
            bitmapdown.recycle();
            System.gc();
        }
        // The faded middle strip is laid over the top-left of the first composite. newb is
        // recycled only after this step because it is the background here.
        Bitmap newb1 = toConformBitmap(activity, newb, bitmapmid, 0, 0);
        if (bitmapmid != null && !bitmapmid.isRecycled()) {
            bitmapmid.recycle();
            System.gc();
        }
        if (newb != null && !newb.isRecycled()) {
            newb.recycle();
            System.gc();
        }
        // The top strip becomes the background, and the earlier composite is drawn just below it.
        // The canvas is display-sized, so whatever extends past the bottom edge is cut off.
        Bitmap newb2 = toConformBitmap(activity, bitmapup, newb1, 0, bitmapup.getHeight());
        if (bitmapup != null && !bitmapup.isRecycled()) {
            bitmapup.recycle();
            System.gc();
        }
        if (newb1 != null && !newb1.isRecycled()) {
            newb1.recycle();
            System.gc();
        }
        // toConformBitmap returns null only when its background is null. Callers treat an empty
        // string as failure.
        if (newb2 == null)
            return "";
        //存储图片，并保存路径
        {
            // getSDCardPath returns null when external storage is not mounted.
            String SavePath = getSDCardPath();
            if (SavePath == null)
                return "";
            try {
                File path = new File(SavePath);
                String shijian = System.currentTimeMillis() + "";  //时间戳
                // The folder path already ends in "/", so the millisecond timestamp becomes the
                // file name directly.
                String filepath = SavePath + shijian + ".png";
                File file = new File(filepath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = null;
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 90 has no effect. b reports whether
                // compress succeeded.
                boolean b = newb2.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // On success the result is the file path and the compress result joined by a
                // comma, for example "<dir>/pic/1234.png,true".
                return filepath + "," + b;
            } catch (Exception e) {
                // Any I/O error is printed and the method falls through to return an empty string.
                e.printStackTrace();
            }
        }
        return "";
    }

    ////设置图片的透明度
    public Bitmap setAlpha(Bitmap sourceImg, int number) {
        // The buffer holds one int per pixel, so memory grows with width × height.
        int[] argb = new int[sourceImg.getWidth() * sourceImg.getHeight()];
        sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());//获得图片的ARGB值
        // This converts a percentage to a 0–255 alpha using integer division. For example, 30
        // becomes 7650/100 = 76.
        number = number * 255 / 100;
        for (int i = 0; i < argb.length; i++) {
            // Each pixel's top byte (alpha) is replaced and its RGB bits are kept, so every pixel
            // ends up with the same opacity.
            argb[i] = (number << 24) | (argb[i] & 0x00FFFFFF);//修改最高2位的值
        }
        // A new bitmap is returned. The source bitmap is not changed or recycled here.
        sourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
        return sourceImg;
    }

    ////拼接两张位图
    private Bitmap toConformBitmap(Activity activity,Bitmap background, Bitmap foreground,int backgroundHeight, int foregroundHeight) {
        // Only the background is checked for null. A null foreground reaches drawBitmap.
        if (background == null) {
            return null;
        }
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The output is always the size of the display, not the size of the inputs. Anything drawn
        // past the display bounds is cut off.
        int bgWidth = display.getWidth();
        int bgHeight = display.getHeight();
        //创建一个bitmap
        Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        //将该图片作为画布
        Canvas cv = new Canvas(newbmp);
        //在画布上绘制原始图片
        cv.drawBitmap(background, 0, backgroundHeight, null);
        //在画布上绘制需要叠加的图片
        cv.drawBitmap(foreground, 0, foregroundHeight, null);
        //保存全部图层
        cv.save(Canvas.ALL_SAVE_FLAG);
        //恢复画布状态
        cv.restore();
        return newbmp;
    }

    //获取SD卡的路径，并返回图片保存目录
    private String getSDCardPath() {
        File sdcardDir = null;
        // 判断sd卡是否存在
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // A directory is returned only when the storage state is MEDIA_MOUNTED.
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        if (sdcardDir == null) {
            return null;
        }
        // The result is "<external storage root>/pic/". saveBitmap creates the folder if it is
        // missing.
        return sdcardDir.toString() + "/pic/";
    }
}

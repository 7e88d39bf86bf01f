/*
 * Loads images packaged on the class path, for example inside the library jar, instead of from
 * Android resources. getInputStream opens the resource through this class's ClassLoader, getBitmap
 * decodes that stream and closes it, and getBitmapDrawable wraps the bitmap for display.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.games.gp.sdks.Logger;

import java.io.InputStream;

/**
 * 加载工程下的资源
 */
public class JarResLoader {
    /**
     * 获取位图, Drawable的一种
     *
     * @param context 上下文
     * @param path    资源路径
     * @return
     */
    public static final Bitmap getBitmap(Context context, String path) {
        Bitmap bmp = null;
        try {
            InputStream is = getInputStream(context, path);
            bmp = BitmapFactory.decodeStream(is);
            if (is != null) {
                is.close();
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            bmp = null;
        }
        return bmp;
    }

    /**
     * 获取一个BitmapDrawable
     *
     * @param context 上下文
     * @param path    资源路径
     * @return
     */
    public static final BitmapDrawable getBitmapDrawable(Context context,
                                                         String path) {
        BitmapDrawable bmpDrawable = null;
        try {
            Bitmap bmp = getBitmap(context, path);
            // setTargetDensity with the screen's DisplayMetrics makes the drawable scale the
            // bitmap to this display's density rather than the default density.
            bmpDrawable = new BitmapDrawable(bmp);
            DisplayMetrics dm = Tools.getDisplayMetrics(context);
            bmpDrawable.setTargetDensity(dm);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
            bmpDrawable = null;
        }
        return bmpDrawable;
    }

    /**
     * 加载指定路径的资源
     *
     * @param context 上下文
     * @param path    资源路径
     * @return
     */
    public static final InputStream getInputStream(Context context, String path) {
        InputStream is = null;
        try {
            // The path is a class-path resource name resolved by the loader that loaded
            // JarResLoader. A missing resource yields null rather than an exception.
            ClassLoader loader = JarResLoader.class.getClassLoader();
            is = loader.getResourceAsStream(path);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        return is;
    }
}

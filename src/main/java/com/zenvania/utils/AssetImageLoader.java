/*
 * Loads PNG images by name as Drawables and builds simple shape drawables. Each loader first looks
 * for an override file at <app data dir>/tengine/assets/<name>.png. When that file is absent, it
 * opens <name>.png from the APK assets. getDrawable also caches results by name, while the scaling
 * and resizing variants return a newly scaled bitmap on every call. One instance, made by
 * getInstance from the first Context passed, holds the AssetManager, the cache and the Context
 * these methods share, and loadAsync hands URL downloads to a UrlBitmapLoader thread.
 */
package com.zenvania.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class AssetImageLoader {
    private AssetManager assets;
    /**
     * Maps a name to its Drawable. Only getDrawable reads or fills it, so the other loaders decode
     * the image again each time.
     */
    private Map drawableCache;
    private static AssetImageLoader instance = null;
    /**
     * Its getCacheDir().getParent() is the app data directory; e.g. the cache dir
     * /data/data/pkg/cache gives /data/data/pkg, and the override folder is looked up under it.
     */
    private Context context;

    private AssetImageLoader(Context context) {
        assets = context.getAssets();
        drawableCache = new HashMap();
        this.context = context;
    }

    /**
     * Corner radii are set in GradientDrawable order (top-left, top-right, bottom-right,
     * bottom-left). Here the top corners are square.
     */
    public static GradientDrawable createRoundedDrawable(float proportion, float proportionFourBottomCorner, float bottomRightRadius, float bottomLeftRadius, int borderColor) {
        // The fill and the 5-pixel stroke both use borderColor, so the outline blends into the
        // fill.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(borderColor);
        // Each corner takes an x and y radius pair, so equal values give circular bottom corners.
        gd.setCornerRadii(new float[]{0, 0, 0, 0,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius,
        });
        int stroke = 5;
        gd.setStroke(stroke, borderColor);
        return gd;
    }

    /**
     * Builds a white rectangle with corner radius 15 and a 5-pixel white stroke.
     */
    public static GradientDrawable createBorderedDrawable(float BBDRadius, int borderColor) {
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.WHITE);
        /**外面的矩形边框*/
        gd.setCornerRadius(15);//设置边框圆角半径
        int stroke = 5;
        gd.setStroke(stroke, Color.WHITE);//设置边框属性
        /**外面的矩形边框*/

        return gd;
    }

    /**
     * Creates the instance on the first call only. A Context passed on a later call is ignored,
     * and the first one is kept.
     */
    public static AssetImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AssetImageLoader(context);
        }
        return instance;
    }


    /**
     * Decodes the file at the given path. Any failure, including a missing file, is printed and
     * yields null instead of an exception.
     */
    private static Drawable loadDrawableFromFile(String fileName) {
        Drawable d = null;

        try {
            FileInputStream fis = new FileInputStream(fileName);
            d = Drawable.createFromStream(fis, fileName);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            d = null;
        }

        return d;
    }

    /**
     * Returns the Drawable stored under name if there is one. Otherwise it decodes the override
     * file or the asset, stores the result and returns it, or returns null when neither source can
     * be read.
     */
    public final Drawable getDrawable(String name) {
        Drawable d = null;

        try {
            if (drawableCache != null) {
                // A null entry counts as a miss, so a name whose override file failed to decode is
                // retried on the next call.
                if (drawableCache.get(name) != null) {
                    return (Drawable) drawableCache.get(name);
                }
            } else {
                drawableCache = new HashMap();
            }

            // E.g. name "icon" gives <data dir>/tengine/assets/icon.png; an existing file here
            // takes precedence over the packaged asset.
            File f = new File(context.getCacheDir().getParent() + "/tengine/assets/" + name + ".png");
            if (f.exists()) {
                d = loadDrawableFromFile(context.getCacheDir().getParent() + "/tengine/assets/" + name + ".png");
            } else {
                // Throws FileNotFoundException when the asset is missing, which returns null
                // without caching anything.
                InputStream fis = assets.open(name + ".png");
                d = Drawable.createFromStream(fis, name);
                fis.close();
            }

            // Reached only when no exception was thrown; d can still be null if the override file
            // failed to decode.
            drawableCache.put(name, d);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            d = null;
        } catch (Exception e) {
            d = null;
        }

        return d;
    }

    /**
     * Scales the image toward a width of 60*size pixels when size is above 3, else 40*size, then
     * divides by zoom = rawDensityDpi/deviceDensityDpi. Results are not cached, and any failure
     * returns null.
     */
    public final Drawable getScaledDrawable(String name, double size, float rawDensityDpi, float deviceDensityDpi) {
        Drawable d = null;

        try {
            float zoom = rawDensityDpi / deviceDensityDpi;

            File f = new File(context.getCacheDir().getParent() + "/tengine/assets/" + name + ".png");
            if (f.exists()) {
                d = loadDrawableFromFile(f.getAbsolutePath());
            } else {
                InputStream fis = assets.open(name + ".png");
                d = Drawable.createFromStream(fis, name);
                fis.close();
            }

            // A null or non-bitmap Drawable fails here and falls into the generic catch, so the
            // method returns null.
            Bitmap bm = ((BitmapDrawable) d).getBitmap();
            int width = bm.getWidth();
            int height = bm.getHeight();

            float s;
            // A size of exactly 3 takes the 40 factor here but still gets the 1.6 boost below,
            // which tests size >= 3.
            if (size > 3) {
                // The product is truncated to int before the division; e.g. size 4 and width 100
                // give 240/100 = 2.4.
                s = (float) ((int) (60 * size)) / ((float) width);
            } else {
                s = (float) ((int) (40 * size)) / ((float) width);
            }

            // Continuing the example: 480 raw dpi on a 320 dpi device gives zoom 1.5, so 2.4
            // becomes 1.6, and the branch below multiplies that by 1.6 for 2.56. With size 2 the
            // result stays 80/100/1.5 ≈ 0.53.
            s = s / zoom;

            if (zoom > 1) //分辨率较高
            {
                if (size >= 3) {
                    s = (float) (s * 1.6);
                }
            } else if (zoom < 1) //分辨率较低
            {
                // E.g. zoom 0.75 with size 2 and width 100 gives 0.8/0.75 ≈ 1.07, times 1.2 ≈
                // 1.28. A zoom of exactly 1 skips both adjustments.
                s = (float) (s * 1.2);
            }


            Matrix matrix = new Matrix();
            matrix.postScale(s, s);
            // Applies s to both axes, which keeps the aspect ratio; filtering smooths the scaled
            // pixels.
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            d = new BitmapDrawable(resizedBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            d = null;
        } catch (Exception e) {
            d = null;
        }

        return d;
    }

    /**
     * Scales uniformly so the bitmap's height equals the given height; e.g. a 200x100 image with
     * height 50 gives s = 0.5 and a 100x50 bitmap. The result is not cached, and a failed load
     * returns null.
     */
    public final Drawable getResizedDrawable(String name, float height) {
        Drawable d = null;

        try {
            File f = new File(context.getCacheDir().getParent() + "/tengine/assets/" + name + ".png");
            if (f.exists()) {
                d = loadDrawableFromFile(f.getAbsolutePath());
            } else {
                InputStream fis = assets.open(name + ".png");
                d = Drawable.createFromStream(fis, name);
                fis.close();
            }

            Bitmap bm = ((BitmapDrawable) d).getBitmap();
            int width = bm.getWidth();
            int h = bm.getHeight();
            float s = height / ((float) h);
            Matrix matrix = new Matrix();
            matrix.postScale(s, s);
            Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, h, matrix, true);
            d = new BitmapDrawable(resizedBitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            d = null;
        } catch (Exception e) {
            d = null;
        }

        return d;
    }

    /**
     * Starts a new thread on each call, so the callback runs on that thread, not on the caller's.
     */
    public final void loadAsync(String url, BitmapCallback callback) {
        new UrlBitmapLoader(this, url, callback).start();
    }

    /**
     * Uses the same lookup order as getDrawable but neither reads nor writes the cache.
     */
    public final Drawable loadDrawable(String name) {
        Drawable d = null;

        try {
            File f = new File(context.getCacheDir().getParent() + "/tengine/assets/" + name + ".png");
            if (f.exists()) {
                d = loadDrawableFromFile(f.getAbsolutePath());
            } else {
                InputStream fis = assets.open(name + ".png");
                d = Drawable.createFromStream(fis, name);
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            d = null;
        } catch (Exception e) {
            d = null;
        }

        return d;
    }
}

package com.example.weiyao.proj_weiyao.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads pictures from URLs into ImageViews with Universal Image Loader, which is initialised
 * with its default configuration on first use. Pictures are cached in memory and on disk.
 */
public class ImageLoaderUtils {

    private static ImageLoaderUtils instance;

    private final DisplayImageOptions options;

    private ImageLoaderUtils() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static synchronized ImageLoaderUtils getInstance(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(
                    ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        if (instance == null) {
            instance = new ImageLoaderUtils();
        }
        return instance;
    }

    /** Loads asynchronously; the view keeps its current picture if loading fails. */
    public void displayImage(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}

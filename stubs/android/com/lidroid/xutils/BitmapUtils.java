package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Small replacement for xUtils 2's BitmapUtils: shows the loading image, then decodes the picture
 * from a URL or an absolute file path on a worker thread and shows it, or the load-failed image.
 */
public class BitmapUtils {
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public void display(final ImageView view, final String uri) {
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        // Each call starts a new thread and decodes the whole image without caching it, unlike
        // xUtils BitmapUtils, which keeps memory and disk caches and loads through a thread pool.
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (uri.startsWith("/")) {
                        bitmap = BitmapFactory.decodeFile(uri);
                    } else {
                        try (InputStream in = new URL(uri).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else if (loadFailedImage != 0) {
                            view.setImageResource(loadFailedImage);
                        }
                    }
                });
            }
        }.start();
    }
}

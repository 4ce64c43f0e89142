/*
 * Keeps process-wide Volley state: a default request queue, a queue whose HTTPS sockets come from
 * SslUtils with the given SslConfig, and an ImageLoader on the main queue with a memory cache
 * sized from the app's memory class. configure must run with a non-null config before the static
 * add methods or getImageLoader are used, or those fields are still null. Queues are built only
 * once; later configure calls change nothing.
 */
package com.ralsazo.process;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ralsazo.ssl.SslConfig;
import com.ralsazo.ssl.SslUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocketFactory;

/**
 * RequestManager
 */
public final class RequestManager {

    // 主线
    private static RequestQueue mainQueue;
    // ssl加密校验请求
    private static RequestQueue secureQueue;

    // 图片网络请求
    private static ImageLoader imageLoader;

    /**
     * Set after all three static fields are assigned, so initQueues builds the queues at most once
     * per process in sequential use.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private RequestManager(){}

    volatile static RequestManager instance;

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                instance = new RequestManager();
            }
        }
        return instance;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * 添加到mainQueue
     */
    public static void addToMainQueue(Request<?> request, Object tag) {
        // A null tag leaves any tag already on the request in place.
        if (tag != null) {
            request.setTag(tag);
        }
        mainQueue.add(request);
    }

    /**
     * 添加到secureQueue
     */
    public static void addToSecureQueue(Request<?> request, Object tag) {
        if (tag != null) {
            request.setTag(tag);
        }
        secureQueue.add(request);
    }

    /**
     * 初始化请求队列和图片加载器
     */
    private void initQueues(Context context, SslConfig sslConfig) {
        if (!initialized.get()) {
            // 首次初始化，加载主队列
            mainQueue = Volley.newRequestQueue(context);
            secureQueue = createRequestQueue(context, sslConfig);
            final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // One eighth of the per-app memory class, in bytes to match BitmapLruCache. For
            // example, a memClass of 64 MB gives 1024*1024*64/8 = 8,388,608 bytes.
            final int cacheSize = 1024 * 1024 * memClass / 8;
            imageLoader = new ImageLoader(mainQueue, new BitmapLruCache(cacheSize));
            initialized.set(true);
        }
    }

    /**
     * 配置校验
     */
    public void configure(Context context, SslConfig config) {
        if(config!=null){
            initQueues(context, config);
        }else{
            // Nothing is initialised on this path, so later queue calls still find null fields.
            Log.e("RequestManager","配置volley失败...");
        }

    }

    /**
     * 创建请求队列
     */
    public RequestQueue createRequestQueue(Context context, SslConfig sslConfig) {
        // HurlStack with a null URL rewriter and the SslUtils factory, so this queue's HTTPS
        // connections use that factory. The queue is started before it is returned, so it is ready
        // to take requests. Its disk cache shares getCacheDir() and is capped at 1 MB.
        SSLSocketFactory socketFactory = SslUtils.create(context, sslConfig);
        // 安全的连接方式
        HurlStack stack = new HurlStack(null, socketFactory);
        BasicNetwork network = new BasicNetwork(stack);
        DiskBasedCache diskCache = new DiskBasedCache(context.getCacheDir(),
                1024 * 1024); // 使用1M缓存区大小

        RequestQueue mRequestQueue = new RequestQueue(diskCache, network);
        mRequestQueue.start();
        return mRequestQueue;
    }

}

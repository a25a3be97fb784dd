package com.velnenor.home.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velnenor.home.search.entry.SuggestionEntry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Caches the icons of suggestion entries by their address. An icon that is not cached yet is
 * downloaded in the background, and the listener is told when it has arrived. Used on the main
 * thread.
 */
public class SelfUpdatingIconBitmapCache {

    private static final String TAG = SelfUpdatingIconBitmapCache.class.getSimpleName();

    /**
     * Hears when a downloaded icon has been cached.
     */
    public interface DownloadListener {
        void onIconDownloaded(String iconUrl);
    }

    private final DownloadListener mListener;

    private final Map<String, Bitmap> mCache = new HashMap<>();

    private final Map<String, Future<?>> mPending = new HashMap<>();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SelfUpdatingIconBitmapCache(Context context, DownloadListener listener) {
        mListener = listener;
    }

    /**
     * @return the cached icon of the entry, or null while it is being downloaded.
     */
    public Bitmap getIconBitmap(SuggestionEntry entry) {
        final String url = entry.getIconUrl();
        if (url == null) {
            return null;
        }
        Bitmap bitmap = mCache.get(url);
        if (bitmap == null && !mPending.containsKey(url)) {
            mPending.put(url, mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    final Bitmap downloaded = download(url);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A download dropped by cancel() is no longer pending.
                            if (mPending.remove(url) != null && downloaded != null) {
                                mCache.put(url, downloaded);
                                mListener.onIconDownloaded(url);
                            }
                        }
                    });
                }
            }));
        }
        return bitmap;
    }

    private static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w(TAG, "Could not download " + url, e);
            return null;
        }
    }

    /**
     * Drops the pending downloads.
     */
    public void cancel() {
        for (Future<?> download : mPending.values()) {
            download.cancel(true);
        }
        mPending.clear();
    }

    /**
     * Drops the pending downloads and empties the cache.
     */
    public void cleanUp() {
        cancel();
        mCache.clear();
    }
}

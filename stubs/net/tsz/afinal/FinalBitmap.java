// Stand-in for the afinal library's FinalBitmap (not served by any registry): shows images in
// views from local files, or from http URLs through a disk cache (Utils.getDiskCacheDir, files
// named by the URL's MD5) or the emotion folder, downloading with FinalHttp; keeps a small memory
// cache. Image downloads can be switched off (PAUSE_DOWNLOAD_IMAGE, kept in the preferences).
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.selvarix.qqemotion.framework.logger.LoggerFactory;
import com.selvarix.qqemotion.service.file.ArchiveUtils;
import com.selvarix.qqemotion.utils.Globals;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.utils.Utils;

import org.slf4j.Logger;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FinalBitmap {

    private static final Logger logger = LoggerFactory.getLogger(FinalBitmap.class);

    /**
     * 为true时不下载网络图片，只显示已缓存的和本地的图片
     */
    public static boolean PAUSE_DOWNLOAD_IMAGE;

    private static final Executor DECODER = Executors.newSingleThreadExecutor();

    private static FinalBitmap instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FinalHttp http = new FinalHttp();
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    // the image each view waits for; a view given a new image forgets the old one
    private final Map<View, Request> requests = new WeakHashMap<View, Request>();
    // files being read or downloaded
    private final Set<String> loading = new HashSet<String>();
    private boolean pauseWork;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    /**
     * One instance per application.
     */
    public static synchronized FinalBitmap create(Context ctx) {
        if (instance == null || instance.context != ctx.getApplicationContext()) {
            instance = new FinalBitmap(ctx.getApplicationContext());
        }
        return instance;
    }

    public static boolean isPauseDownloadImage(Context context) {
        return context.getSharedPreferences(Globals.DEFAULT_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(Globals.DEFAULT_PREFERENCES_PAUSE_DOWNLOAD_IMAGE, false);
    }

    public static void setPauseDownloadImage(Context context) {
        savePauseDownloadImage(context, true);
    }

    /**
     * Downloads again, starting those of the images still waiting.
     */
    public static void setResumeDownloadImage(Context context) {
        savePauseDownloadImage(context, false);
        if (instance != null && !instance.pauseWork) {
            instance.loadWaiting();
        }
    }

    private static void savePauseDownloadImage(Context context, boolean pause) {
        PAUSE_DOWNLOAD_IMAGE = pause;
        context.getSharedPreferences(Globals.DEFAULT_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(Globals.DEFAULT_PREFERENCES_PAUSE_DOWNLOAD_IMAGE, pause).commit();
    }

    /**
     * @param url 网络图片URL或本地图片绝对路径
     */
    public void display(View view, String url) {
        display(view, url, null);
    }

    public void display(View view, String url, Bitmap loadingBitmap) {
        show(view, fileOf(url), url, loadingBitmap, 0);
    }

    /**
     * The image is the file emotDir/folder/fileName: shown from there, or downloaded there first.
     */
    public void display(View view, String url, String folder, String fileName, Bitmap loadingBitmap) {
        show(view, new File(new File(ArchiveUtils.getEmotDir(context), folder), fileName), url, loadingBitmap, 0);
    }

    /**
     * Scales the image to width, keeping its aspect ratio.
     */
    public void displayFixWidth(ImageView view, String url, int width, Bitmap loadingBitmap) {
        show(view, fileOf(url), url, loadingBitmap, width);
    }

    /**
     * While paused (e.g. during a fling) only images in the memory cache are shown; the others
     * load on resume.
     */
    public void pauseWork(boolean pauseWork) {
        this.pauseWork = pauseWork;
        if (!pauseWork) {
            loadWaiting();
        }
    }

    private File fileOf(String url) {
        return isRemote(url) ? new File(Utils.getDiskCacheDir(context, ""), md5(url)) : new File(url);
    }

    private static boolean isRemote(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private void show(View view, File file, String url, Bitmap loadingBitmap, int width) {
        String path = file.getAbsolutePath();
        Bitmap bitmap = memoryCache.get(path);
        if (bitmap != null) {
            requests.remove(view);
            setBitmap(view, bitmap, width);
            return;
        }
        setBitmap(view, loadingBitmap, 0);
        requests.put(view, new Request(path, url, width));
        if (!pauseWork) {
            load(path, url);
        }
    }

    private void loadWaiting() {
        for (Request request : new ArrayList<Request>(requests.values())) {
            load(request.path, request.url);
        }
    }

    private void load(final String path, final String url) {
        if (!loading.add(path)) {
            return;
        }
        if (new File(path).exists()) {
            decode(path);
        } else if (isRemote(url) && !PAUSE_DOWNLOAD_IMAGE) {
            http.download(url, path, new AjaxCallBack<File>() {
                @Override
                public void onSuccess(File file) {
                    decode(path);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    logger.debug("image " + url + " not loaded: " + strMsg);
                    loading.remove(path);
                }
            });
        } else {
            loading.remove(path);
        }
    }

    private void decode(final String path) {
        DECODER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loaded(path, bitmap);
                    }
                });
            }
        });
    }

    private void loaded(String path, Bitmap bitmap) {
        loading.remove(path);
        if (bitmap == null) {
            logger.debug("not an image: " + path);
            return;
        }
        memoryCache.put(path, bitmap);
        Iterator<Map.Entry<View, Request>> it = requests.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<View, Request> entry = it.next();
            if (entry.getValue().path.equals(path)) {
                setBitmap(entry.getKey(), bitmap, entry.getValue().width);
                it.remove();
            }
        }
    }

    private void setBitmap(View view, Bitmap bitmap, int width) {
        if (bitmap != null && width > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static class Request {
        final String path;
        final String url;
        final int width;

        Request(String path, String url, int width) {
            this.path = path;
            this.url = url;
            this.width = width;
        }
    }
}

// Stand-in for the afinal library's HttpHandler (not served by any registry): one FinalHttp
// request, run on a worker thread; its callbacks are posted to the main looper until cancelled.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpHandler<T> implements Runnable {

    private static final int LOADING = 0, SUCCESS = 1, FAILURE = 2;

    private final String url;
    private final Map<String, String> headers;
    // null: the body is returned as text
    private final String target;
    private final AjaxCallBack<T> callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(String url, Map<String, String> headers, String target, AjaxCallBack<T> callBack) {
        this.url = url;
        this.headers = headers;
        this.target = target;
        this.callBack = callBack;
    }

    /**
     * No callback runs after this, and the open connection is closed (callers pass true).
     */
    public void cancel(boolean mayInterruptIfRunning) {
        // The mayInterruptIfRunning argument is ignored in this stub, so the worker thread is
        // never interrupted. A read already under way ends only when the connection is closed or
        // when the loop next checks cancelled. In afinal, HttpHandler is an AsyncTask, whose
        // cancel(true) interrupts the running thread.
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        HttpURLConnection conn = null;
        File tmp = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                post(FAILURE, new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url), code, 0);
                return;
            }
            long count = conn.getContentLength();
            OutputStream out;
            if (target == null) {
                out = new ByteArrayOutputStream();
            } else {
                File dir = new File(target).getParentFile();
                dir.mkdirs();
                tmp = File.createTempFile("download", ".tmp", dir);
                out = new FileOutputStream(tmp);
            }
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                long lastPost = System.currentTimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - lastPost >= 200) {
                        lastPost = System.currentTimeMillis();
                        post(LOADING, null, count, current);
                    }
                }
                post(LOADING, null, count, current);
            } finally {
                in.close();
                out.close();
            }
            Object result;
            if (target == null) {
                result = new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8");
            } else {
                File file = new File(target);
                if (!tmp.renameTo(file)) {
                    throw new IOException("cannot write " + target);
                }
                tmp = null;
                result = file;
            }
            post(SUCCESS, result, 0, 0);
        } catch (Exception e) {
            post(FAILURE, e, 0, 0);
        } finally {
            if (tmp != null) {
                tmp.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(final int what, final Object obj, final long count, final long current) {
        handler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                switch (what) {
                    case LOADING:
                        callBack.onLoading(count, current);
                        break;
                    case SUCCESS:
                        callBack.onSuccess((T) obj);
                        break;
                    default:
                        callBack.onFailure((Throwable) obj, (int) count, ((Throwable) obj).getMessage());
                }
            }
        });
    }
}

// Stand-in for the afinal library's FinalHttp (not served by any registry): GET as text and file
// download over HttpURLConnection on a small thread pool, callbacks posted to the main looper.
// Every http(s) URL is pointed at the System property qqemotion.server when set, otherwise its host
// goes through DomainName.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.DomainName;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

    private static final Map<String, String> GLOBAL_HEADERS = new ConcurrentHashMap<String, String>();

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FinalHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 添加全局请求头，之后的每个请求都会带上
     */
    public static void addGlobalHeader(String name, String value) {
        GLOBAL_HEADERS.put(name, value);
    }

    /**
     * The body is delivered as UTF-8 text.
     */
    public HttpHandler<String> get(String url, AjaxCallBack<String> callBack) {
        return start(url, null, callBack);
    }

    /**
     * Writes the body to target (parent folders are made), which only appears once complete.
     */
    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
        return start(url, target, callBack);
    }

    private <T> HttpHandler<T> start(String url, String target, AjaxCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(resolve(url), GLOBAL_HEADERS, target, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }

    /**
     * With qqemotion.server set (e.g. http://127.0.0.1:8765) it replaces scheme, host and port;
     * otherwise the host becomes DomainName.getRandomIP(host) when that knows it. Path and query
     * are kept.
     */
    private static String resolve(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String server = System.getProperty("qqemotion.server");
        if (server != null && server.length() > 0) {
            // A path that starts with "//" (a cover uri with a leading '/') is sent as one '/'.
            return server + url.substring(hostEnd).replaceFirst("^//+", "/");
        }
        String hostPort = url.substring(hostStart, hostEnd);
        int colon = hostPort.indexOf(':');
        String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        String ip = DomainName.getRandomIP(host);
        return ip == null ? url : url.substring(0, hostStart) + ip + url.substring(hostStart + host.length());
    }
}

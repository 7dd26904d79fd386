/*
 * Implements each server call as a relative path on API together with a Parser for the reply.
 * getText fetches JSON text, while getBytes downloads protobuf bytes to a temp file, reads them
 * back and deletes the file. Both hand the reply to deliver, which runs the parser and turns any
 * exception it throws into onFailure. getChanged wraps a parser with an MD5 check stored in
 * SharedPreferences, so unchanged data yields null. Transport failures are logged and passed to
 * onFailure with the library's message.
 */
package com.selvarix.qqemotion.service.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selvarix.qqemotion.db.model.PackageType;
import com.selvarix.qqemotion.framework.logger.LoggerFactory;
import com.selvarix.qqemotion.model.Emotion;
import com.selvarix.qqemotion.model.HomePageGroup;
import com.selvarix.qqemotion.model.OperatingTag;
import com.selvarix.qqemotion.model.PackageOfEmotion;
import com.selvarix.qqemotion.model.PackageOfFashion;
import com.selvarix.qqemotion.proto.HomeSpecialProto;
import com.selvarix.qqemotion.proto.HomeWindowProto;
import com.selvarix.qqemotion.proto.PackageEmotionProto;
import com.selvarix.qqemotion.proto.PackageListProto;
import com.selvarix.qqemotion.service.async.Callback;
import com.selvarix.qqemotion.service.pkg_manager.PackageListServiceImpl;
import com.selvarix.qqemotion.utils.Globals;
import com.selvarix.qqemotion.utils.JsonToModelObjUtil;
import com.selvarix.qqemotion.utils.WXByteArrayUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 通过 FinalHttp 访问内容服务器的接口。文本接口返回 json，二进制接口返回 protobuf（先下载到临时文件再解析）。
 * 回调都在主线程，每次请求只回调一次 onSuccess 或 onFailure（getHomePage 按组各回调一次 onSuccess）。
 */
public class RESTfulImpl implements RESTful {

    /**
     * Created with getClass(), so subclasses log under their own name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 接口服务器，域名的备用 ip 见 Globals.DN_MAP
     */
    private static final String API = "http://dt.emotion-app.example/api/";

    /**
     * One FinalHttp per instance; HTTPFactroy.createRESTful builds a new instance on each call.
     */
    private final FinalHttp http = new FinalHttp();

    /**
     * 把服务器返回的内容(文本或字节)转换成回调需要的对象，抛出异常即视为返回内容有误
     */
    private interface Parser<S, T> {
        /**
         * Any exception thrown here makes deliver call onFailure instead of onSuccess.
         */
        T parse(S reply) throws Exception;
    }

    @Override
    public void getPackageInfo(final long pkgId, Callback<PackageOfEmotion> pkgCallback) {
        // Uses the same packages endpoint as the list call, with a single id, and keeps the first
        // package; an empty result becomes an IOException and so onFailure.
        getBytes("packages?ids=" + pkgId, pkgCallback, new Parser<byte[], PackageOfEmotion>() {
            @Override
            public PackageOfEmotion parse(byte[] reply) throws Exception {
                List<PackageOfEmotion> pkgs = PackageListServiceImpl.toPackages(PackageEmotionProto.PackageEmotion.parseFrom(reply));
                if (pkgs.isEmpty()) throw new IOException("no package " + pkgId);
                return pkgs.get(0);
            }
        });
    }

    @Override
    public void getPackageInfoList(List<Long> packageIds, Callback<List<PackageOfEmotion>> callback) {
        // Ids are joined by commas, e.g. [3, 7] gives "packages?ids=3,7".
        getBytes("packages?ids=" + TextUtils.join(",", packageIds), callback, new Parser<byte[], List<PackageOfEmotion>>() {
            @Override
            public List<PackageOfEmotion> parse(byte[] reply) throws Exception {
                return PackageListServiceImpl.toPackages(PackageEmotionProto.PackageEmotion.parseFrom(reply));
            }
        });
    }

    @Override
    public void archiveUrl(long id, Callback<String> uriCallback) {
        getText("archive_url?id=" + id, uriCallback, new Parser<String, String>() {
            @Override
            public String parse(String reply) throws Exception {
                // Only a reply that starts with "http" after trimming is accepted, and surrounding
                // whitespace and newlines are stripped from the result.
                if (!reply.trim().startsWith("http")) throw new IOException("not an url: " + reply);
                return reply.trim();
            }
        });
    }

    @Override
    public void getOperatingTag(Callback<List<OperatingTag>> tagCallback) {
        getText("tags", tagCallback, new Parser<String, List<OperatingTag>>() {
            @Override
            public List<OperatingTag> parse(String reply) throws Exception {
                return JsonToModelObjUtil.transOperatingTag(reply);
            }
        });
    }

    @Override
    public void getOperatingEmotion(final long tagId, Callback<List<Emotion>> emotionCallback) {
        // Fetches the whole tag list from the same endpoint as getOperatingTag and returns the
        // matching tag's emots unchanged; an unknown id becomes onFailure.
        getText("tags", emotionCallback, new Parser<String, List<Emotion>>() {
            @Override
            public List<Emotion> parse(String reply) throws Exception {
                for (OperatingTag tag : JsonToModelObjUtil.transOperatingTag(reply)) {
                    if (tag.getId() == tagId) return tag.getEmots();
                }
                throw new IOException("no tag " + tagId);
            }
        });
    }

    @Override
    public void getPackageTypes(Callback<List<PackageType>> typesCallback) {
        getText("types", typesCallback, new Parser<String, List<PackageType>>() {
            @Override
            public List<PackageType> parse(String reply) throws Exception {
                return JsonToModelObjUtil.transPackageType(reply);
            }
        });
    }

    @Override
    public void getPackageGroup(long onlineId, long start, int needCount, Callback<List<PackageOfEmotion>> listCallback) {
        // groupPath(5, 20, 10) gives "group?id=5&start=20&count=10".
        getText(groupPath(onlineId, start, needCount), listCallback, new Parser<String, List<PackageOfEmotion>>() {
            @Override
            public List<PackageOfEmotion> parse(String reply) throws Exception {
                return JsonToModelObjUtil.transPackageOfEmotion(reply);
            }
        });
    }

    @Override
    public void getHomePage(final Callback<HomePageGroup> callback) {
        // The whole array is parsed before any callback runs, then onSuccess is called once per
        // group in array order. A parse error gives a single onFailure and no onSuccess, and an
        // empty array calls neither.
        getText("home", new Callback<List<HomePageGroup>>() {
            @Override
            public void onSuccess(List<HomePageGroup> groups) {
                for (HomePageGroup group : groups) {
                    callback.onSuccess(group);
                }
            }

            @Override
            public void onFailure(Throwable t, String msg) {
                callback.onFailure(t, msg);
            }
        }, new Parser<String, List<HomePageGroup>>() {
            @Override
            public List<HomePageGroup> parse(String reply) throws Exception {
                JSONArray ja = new JSONArray(reply);
                List<HomePageGroup> groups = new ArrayList<>(ja.length());
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    // Each element is passed as its own JSON text along with its index and its
                    // "banner" object; a missing "banner" makes the whole reply count as bad.
                    groups.add(JsonToModelObjUtil.transHomePageGroup(jo.toString(), i, jo.getJSONObject("banner")));
                }
                return groups;
            }
        });
    }

    @Override
    public void getPackageGroup(long groupId, int itemCount, int loadCount, Callback<String> callback) {
        // Reuses groupPath, with itemCount in the start slot and loadCount in the count slot.
        getText(groupPath(groupId, itemCount, loadCount), callback, new Parser<String, String>() {
            @Override
            public String parse(String reply) throws Exception {
                // 原文交给调用者，这里只检查是否为 json 数组
                new JSONArray(reply);
                return reply;
            }
        });
    }

    @Override
    public void getFashionData(int date, Callback<List<PackageOfFashion>> callback) {
        getText("fashion?date=" + date, callback, new Parser<String, List<PackageOfFashion>>() {
            @Override
            public List<PackageOfFashion> parse(String reply) throws Exception {
                JSONArray ja = new JSONArray(reply);
                List<PackageOfFashion> list = new ArrayList<>(ja.length());
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    PackageOfFashion pof = new PackageOfFashion();
                    pof.setDate(jo.getInt("date"));
                    JSONArray emots = jo.getJSONArray("emots");
                    for (int j = 0; j < emots.length(); j++) {
                        JSONObject emot = emots.getJSONObject(j);
                        // "url" is required, while "small_url" and "owner" are read with optString
                        // and become "" when absent.
                        pof.add(emot.getString("url"), emot.optString("small_url"), emot.optString("owner"));
                    }
                    list.add(pof);
                }
                return list;
            }
        });
    }

    @Override
    public void getHomeSpecialData(Context context, Callback<HomeSpecialProto.HomeSpecial> homeSpecialCallback) {
        getChanged(context, "home_special", Globals.PREFERENCES_SPECIAL_MD5, homeSpecialCallback, proto(HomeSpecialProto.HomeSpecial.parser()));
    }

    @Override
    public void getHomeWindowData(Context context, Callback<HomeWindowProto.HomeWindow> callback) {
        getChanged(context, "home_window", Globals.PREFERENCES_WINDOW_MD5, callback, proto(HomeWindowProto.HomeWindow.parser()));
    }

    @Override
    public void getPackageList(int groupId, Callback<PackageListProto.PackageList> callback) {
        // The int id is widened and sent alone, e.g. 7 gives "lists?ids=7".
        getPackageList(Collections.singletonList((long) groupId), callback);
    }

    @Override
    public void getPackageList(List<Long> listIds, Callback<PackageListProto.PackageList> callback) {
        getBytes("lists?ids=" + TextUtils.join(",", listIds), callback, proto(PackageListProto.PackageList.PARSER));
    }

    /**
     * Adapts a protobuf parser to Parser, so an invalid message turns into onFailure through
     * deliver.
     */
    private static <T> Parser<byte[], T> proto(final com.google.protobuf.Parser<T> parser) {
        return new Parser<byte[], T>() {
            @Override
            public T parse(byte[] reply) throws Exception {
                return parser.parseFrom(reply);
            }
        };
    }

    private static String groupPath(long groupId, long start, int count) {
        return "group?id=" + groupId + "&start=" + start + "&count=" + count;
    }

    /**
     * 与 HomeSpecialServiceImpl/HomeWindowServiceImpl 初始化时写入的判重信息算法相同；数据未变时结果为 null，
     * 解析成功后才记下新的 MD5
     */
    private <T> void getChanged(final Context context, String path, final String md5Key, Callback<T> callback, final Parser<byte[], T> parser) {
        getBytes(path, callback, new Parser<byte[], T>() {
            @Override
            public T parse(byte[] reply) throws Exception {
                // BigInteger drops leading zeros, so a digest that starts with a zero nibble gives
                // a hex string shorter than 32 characters; the stored value is built the same way,
                // so comparisons still match.
                String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(reply)).toString(16);
                SharedPreferences spf = context.getSharedPreferences(Globals.DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
                // Unchanged data reaches onSuccess as null and leaves the stored MD5 untouched.
                if (md5.equals(spf.getString(md5Key, null))) return null;
                T result = parser.parse(reply);
                // apply writes asynchronously; because this runs after parse succeeds, a bad reply
                // is fetched and checked again next time.
                spf.edit().putString(md5Key, md5).apply();
                return result;
            }
        });
    }

    private <T> void getText(final String path, final Callback<T> callback, final Parser<String, T> parser) {
        http.get(API + path, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String reply) {
                deliver(path, reply, callback, parser);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                logger.warn(path + " failed: " + errorNo + " " + strMsg);
                callback.onFailure(t, strMsg);
            }
        });
    }

    private <T> void getBytes(final String path, final Callback<T> callback, final Parser<byte[], T> parser) {
        final File tmp;
        try {
            // java.io.tmpdir 在 Android 上即应用的 cache 目录
            tmp = File.createTempFile("api", ".pb");
        } catch (final IOException e) {
            // Posted to the main looper so that even this failure arrives on the main thread and
            // after getBytes has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e, e.getMessage());
                }
            });
            return;
        }
        // A new temp file for each request, so concurrent downloads never share a file.
        http.download(API + path, tmp.getAbsolutePath(), new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File file) {
                deliver(path, file, callback, new Parser<File, T>() {
                    @Override
                    public T parse(File reply) throws Exception {
                        try {
                            // The whole file is read into memory, with its length cast to int.
                            return parser.parse(WXByteArrayUtil.readFromFile(reply.getAbsolutePath(), 0, (int) reply.length()));
                        } finally {
                            // Deletes the temp file whether parsing succeeds or throws.
                            tmp.delete();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed download also removes its temp file before reporting.
                tmp.delete();
                logger.warn(path + " failed: " + errorNo + " " + strMsg);
                callback.onFailure(t, strMsg);
            }
        });
    }

    /**
     * 解析出错时回调 onFailure；调用者 onSuccess 中抛出的异常不再转为 onFailure
     */
    private <S, T> void deliver(String path, S reply, Callback<T> callback, Parser<S, T> parser) {
        T result;
        try {
            result = parser.parse(reply);
        } catch (Exception e) {
            logger.warn(path + " bad reply", e);
            callback.onFailure(e, "bad reply: " + path);
            return;
        }
        callback.onSuccess(result);
    }
}

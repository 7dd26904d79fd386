/*
 * Asynchronous client contract for the content server: each method returns at once and reports its
 * result later through the given Callback. RESTfulImpl implements it over HTTP.
 */
package com.selvarix.qqemotion.service.http;

import android.content.Context;

import com.selvarix.qqemotion.db.model.PackageType;
import com.selvarix.qqemotion.model.Emotion;
import com.selvarix.qqemotion.model.HomePageGroup;
import com.selvarix.qqemotion.model.OperatingTag;
import com.selvarix.qqemotion.model.PackageOfEmotion;
import com.selvarix.qqemotion.model.PackageOfFashion;
import com.selvarix.qqemotion.proto.HomeSpecialProto;
import com.selvarix.qqemotion.proto.HomeWindowProto;
import com.selvarix.qqemotion.proto.PackageListProto;
import com.selvarix.qqemotion.service.async.Callback;

import java.util.List;

/**
 * 服务器接口。结果都经 Callback 返回：成功时 onSuccess 恰好一次（getHomePage 按组各一次），失败时 onFailure。
 */
public interface RESTful {

    /**
     * One package by id; RESTfulImpl reports onFailure when the server returns no package.
     */
    void getPackageInfo(long pkgId, Callback<PackageOfEmotion> pkgCallback);

    /**
     * Several packages fetched in one request.
     */
    void getPackageInfoList(List<Long> packageIds, Callback<List<PackageOfEmotion>> callback);

    /**
     * 取表情包压缩包(zip)的下载地址
     */
    void archiveUrl(long id, Callback<String> uriCallback);

    void getOperatingTag(Callback<List<OperatingTag>> tagCallback);

    /**
     * Emotions of one tag, taken from the same tag list that getOperatingTag returns.
     */
    void getOperatingEmotion(long tagId, Callback<List<Emotion>> emotionCallback);

    void getPackageTypes(Callback<List<PackageType>> typesCallback);

    /**
     * One page of a group's packages: start is the offset and needCount the page size.
     */
    void getPackageGroup(long onlineId, long start, int needCount, Callback<List<PackageOfEmotion>> listCallback);

    void getHomePage(Callback<HomePageGroup> callback);

    /**
     * 同上，但返回服务器的 json 数组原文
     */
    void getPackageGroup(long groupId, int itemCount, int loadCount, Callback<String> callback);

    /**
     * date is sent as a plain integer query value, exactly as given.
     */
    void getFashionData(int date, Callback<List<PackageOfFashion>> callback);

    /**
     * 数据与上次相同（MD5 判重）时返回 null
     */
    void getHomeSpecialData(Context context, Callback<HomeSpecialProto.HomeSpecial> homeSpecialCallback);

    /**
     * 数据与上次相同（MD5 判重）时返回 null
     */
    void getHomeWindowData(Context context, Callback<HomeWindowProto.HomeWindow> callback);

    /**
     * Same as the list form, with a single id.
     */
    void getPackageList(int groupId, Callback<PackageListProto.PackageList> callback);

    /**
     * @param listIds 专辑(list)的 id，每个 Package 的 list_id 即其所属专辑
     */
    void getPackageList(List<Long> listIds, Callback<PackageListProto.PackageList> callback);
}

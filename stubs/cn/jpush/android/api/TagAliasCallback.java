// Stand-in for the JPush SDK's TagAliasCallback (not served by any registry): the callback type of
// JPushInterface.setTags (callers pass null).
package cn.jpush.android.api;

public interface TagAliasCallback {
}

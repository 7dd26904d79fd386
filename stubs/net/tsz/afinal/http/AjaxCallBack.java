// Stand-in for the afinal library's AjaxCallBack (not served by any registry): the callbacks of a
// FinalHttp request, all called on the main thread; each does nothing unless overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /**
     * @param count   总长度，未知时为-1
     * @param current 已读取的长度
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param errorNo HTTP状态码，连接错误时为0
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}

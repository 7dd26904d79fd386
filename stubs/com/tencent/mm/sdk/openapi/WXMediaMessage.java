// Stand-in for the WeChat SDK's WXMediaMessage (not served by any registry): a message with a
// description, a thumbnail and one media object.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMediaMessage {

    /**
     * The media a message carries.
     */
    public interface IMediaObject {
        void toBundle(Bundle bundle);
    }

    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    void toBundle(Bundle bundle) {
        bundle.putString("wxapi_description", description);
        bundle.putByteArray("wxapi_thumb_data", thumbData);
        if (mediaObject != null) {
            mediaObject.toBundle(bundle);
        }
    }
}

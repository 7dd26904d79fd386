// Stand-in for the Umeng social SDK's UMServiceFactory (not served by any registry): hands out the
// share service.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService();
    }
}

// Stand-in for the Umeng social SDK's RequestType (not served by any registry): the kind of share
// service asked of UMServiceFactory.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}

// Stand-in for the Umeng social SDK's UMWXHandler (not served by any registry): the WeChat handler
// a share configuration hands out and takes back; it carries nothing here.
package com.umeng.socialize.controller;

public class UMWXHandler {
}

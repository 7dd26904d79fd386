package com.selvarix.qqemotion.model;

/**
 * 表情栏里推荐表情包的条目
 */
public interface PackageOfMiniRmd extends PackageOfMiniWnd {
}

package com.selvarix.qqemotion.db.model;

/**
 * 表情栏里“最近使用”按钮的标记，没有数据
 */
public class RecentPkg {
}

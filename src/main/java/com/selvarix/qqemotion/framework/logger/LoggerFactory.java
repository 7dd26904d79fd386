package com.selvarix.qqemotion.framework.logger;

import org.slf4j.Logger;

/**
 * 日志工厂，统一从这里取得 slf4j 的 Logger
 */
public class LoggerFactory {

    public static Logger getLogger(Class<?> clazz) {
        return org.slf4j.LoggerFactory.getLogger(clazz);
    }
}

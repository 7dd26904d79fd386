package com.selvarix.qqemotion.frontend.common;

/**
 * 本地表情文件不存在. Thrown when the emotion file to send is missing from disk.
 */
public class NoLocalEmotionException extends Exception {
    public NoLocalEmotionException(String path) {
        super("local emotion file not found: " + path);
    }
}

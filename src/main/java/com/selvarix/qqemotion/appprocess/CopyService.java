package com.selvarix.qqemotion.appprocess;

import android.content.Context;

import com.selvarix.qqemotion.framework.logger.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.slf4j.Logger;

/**
 * Starts and talks to the root helper process: CopyJar's main, run through su and app_process
 * with the APK as CLASSPATH. Each copy event id is sent to the helper's stdin as a text line.
 */
public class CopyService {

    private static final Logger logger = LoggerFactory.getLogger(CopyService.class);
    private static CopyService instance;

    private Process helper;

    private CopyService() {
    }

    /**
     * The context is not needed; the helper process is shared by the whole app.
     */
    public static synchronized CopyService getInstance(Context context) {
        if (instance == null) {
            instance = new CopyService();
        }
        return instance;
    }

    /**
     * Starts the helper unless it runs already. Blocks until the helper reports ready or exits
     * (no su, or root denied).
     *
     * @param apkPath the app's package code path
     * @return true only when the helper is running as root
     */
    public synchronized boolean init(String apkPath) {
        if (isRunning()) return true;
        try {
            Process p = Runtime.getRuntime().exec("su");
            OutputStream out = p.getOutputStream();
            out.write(("export CLASSPATH=" + apkPath + "\n"
                    + "exec app_process /system/bin " + CopyJar.class.getName() + "\n").getBytes());
            out.flush();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            if (CopyJar.READY.equals(line)) {
                helper = p;
                return true;
            }
            logger.warn("root helper did not start: " + line);
            p.destroy();
        } catch (IOException e) {
            logger.warn("no root: " + e.getMessage());
        }
        return false;
    }

    /**
     * Asks the helper to fire the paste event with this id; ignored when the helper is not running.
     */
    public synchronized void sendCopyEvent(byte eventId) {
        if (!isRunning()) {
            logger.warn("root helper not running, copy event " + eventId + " dropped");
            return;
        }
        try {
            OutputStream out = helper.getOutputStream();
            out.write((eventId + "\n").getBytes());
            out.flush();
        } catch (IOException e) {
            logger.error("send copy event failed", e);
        }
    }

    private boolean isRunning() {
        if (helper == null) return false;
        try {
            helper.exitValue();
            return false;
        } catch (IllegalThreadStateException e) {
            // not exited yet
            return true;
        }
    }
}

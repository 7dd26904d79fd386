package com.selvarix.qqemotion.appprocess;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Root helper, started by CopyService as
 * {@code CLASSPATH=<apk> app_process /system/bin com.selvarix.qqemotion.appprocess.CopyJar}.
 * It prints READY, then reads one event id per line from stdin and injects the paste key event
 * that id stands for into the focused window. Runs outside the app, so it uses no app classes.
 */
public class CopyJar {

    /*package*/ static final String READY = "ready";

    /**
     * Ways to paste, tried in declaration order by PasteShortcutTestActivity; the first that
     * works is saved as ROOT_EVENT_ID. Each holds the "input" command that fires it.
     */
    public enum CopyEventEnum {
        /** KEYCODE_PASTE */
        DEFAULT(1, "input", "keyevent", "279"),
        /** KEYCODE_CTRL_LEFT + KEYCODE_V */
        CTRL_V(2, "input", "keycombination", "113", "50");

        public final byte id;
        private final String[] command;

        CopyEventEnum(int id, String... command) {
            this.id = (byte) id;
            this.command = command;
        }
    }

    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println(READY);
        System.out.flush();
        String line;
        while ((line = in.readLine()) != null) {
            try {
                byte id = Byte.parseByte(line.trim());
                for (CopyEventEnum e : CopyEventEnum.values()) {
                    if (e.id == id) Runtime.getRuntime().exec(e.command).waitFor();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

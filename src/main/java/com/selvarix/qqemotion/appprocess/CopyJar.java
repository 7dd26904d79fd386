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
     * works is saved as ROOT_EVENT_ID. Each holds the arguments of the "input" command.
     */
    public enum CopyEventEnum {
        /** KEYCODE_PASTE */
        DEFAULT(1, "keyevent", "279"),
        /** KEYCODE_CTRL_LEFT + KEYCODE_V */
        CTRL_V(2, "keycombination", "113", "50");

        public final byte id;
        private final String[] inputArgs;

        CopyEventEnum(int id, String... inputArgs) {
            this.id = (byte) id;
            this.inputArgs = inputArgs;
        }

        private void inject() throws Exception {
            String[] cmd = new String[inputArgs.length + 1];
            cmd[0] = "input";
            System.arraycopy(inputArgs, 0, cmd, 1, inputArgs.length);
            Runtime.getRuntime().exec(cmd).waitFor();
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
                    if (e.id == id) e.inject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Runs an install through the pm shell command and collects its standard output and error as text
 * in a CommandResult; failures while starting the process end up in errorMsg instead of being
 * thrown.
 */
package com.vivo.upgrade.library.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CommandUtils {
    private CommandUtils() {}

    /**
     * Installs the apk with the package manager's shell command, this app named as installer.
     */
    public static CommandResult execInstall(Context context, String apkPath) {
        CommandResult result = new CommandResult();
        try {
            // -r replaces an installed app and -i records this package as the installer.
            Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", "-i", context.getPackageName(), apkPath});
            result.successMsg = read(process.getInputStream());
            result.errorMsg = read(process.getErrorStream());
            // waitFor comes after both streams have been read to their end.
            process.waitFor();
        } catch (Exception e) {
            result.errorMsg = e.getMessage();
        }
        return result;
    }

    private static String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so two lines arrive as one string.
                sb.append(line);
            }
        }
        return sb.toString();
    }

    public static final class CommandResult {
        public String successMsg;
        public String errorMsg;

        @Override
        public String toString() {
            return "success: " + successMsg + ", error: " + errorMsg;
        }
    }
}

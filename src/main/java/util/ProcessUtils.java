/*
 * Decides once per process whether the running process is the app's main process, and caches the
 * answer in two static flags. It first looks for its own pid among ActivityManager's running
 * processes to get the process name. If that gives nothing, it reads /proc/self/cmdline. The name
 * is then compared with the package name and with one hard-coded package name, and a name that
 * cannot be found at all counts as the main process.
 */
package util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.videolan.vlc.VLCApplication;

public final class ProcessUtils {
    /**
     * Holds the answer, but only once _isMainProcessValid is true.
     */
    private static boolean _isMainProcess = false;
    /**
     * Once set, the lookup is never repeated for the life of the process, so the first answer
     * sticks.
     */
    private static boolean _isMainProcessValid = false;

    public static boolean isMainProcess() {
        if (!_isMainProcessValid) {
            String processName = null;
            ActivityManager am = ((ActivityManager) VLCApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            // getRunningAppProcesses can return null, which skips the pid scan and leaves
            // processName null for the cmdline fallback.
            if (processInfos != null) {
                int myPid = android.os.Process.myPid();
                Iterator<ActivityManager.RunningAppProcessInfo> it = processInfos.iterator();
                while (it.hasNext()) {
                    ActivityManager.RunningAppProcessInfo processInfo = it.next();
                    if (myPid == processInfo.pid) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(processName)) {
                processName = getProcessNameByReading_cmdline();
            }
            // If neither lookup yields a name, the process is treated as the main one, so
            // main-process behaviour is kept rather than lost.
            if (TextUtils.isEmpty(processName)) {
                _isMainProcess = true;
            } else {
                // Only an exact match counts. For example, a process named
                // "org.videolan.vlc:remote" equals neither string and is reported as not main.
                _isMainProcess = TextUtils.equals(VLCApplication.getAppContext().getPackageName(), processName) || TextUtils.equals("org.videolan.vlc", processName);
            }
            // Set only after _isMainProcess is assigned, so a later call that sees the flag reads
            // a computed answer.
            _isMainProcessValid = true;
        }
        return _isMainProcess;
    }

    /**
     * Returns the trimmed first line of /proc/self/cmdline, or "" when the file is absent, empty
     * or unreadable. An Error thrown while reading propagates after the reader is closed.
     */
    private static String getProcessNameByReading_cmdline() {
        File cmdlineFile = new File("/proc/self/cmdline");
        if (cmdlineFile.exists() && !cmdlineFile.isDirectory()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdlineFile)));
                // cmdline separates arguments with NUL bytes and has no newline, so readLine
                // returns the whole content. String.trim then strips the NULs at both ends because
                // they are below ' '; for example "com.pkg\0" becomes "com.pkg".
                String processName = reader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.trim();
                } else {
                    processName = "";
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return processName;
            } catch (Exception e) {
                e.printStackTrace();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (Throwable t) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                throw t;
            }
        }
        return "";
    }
}

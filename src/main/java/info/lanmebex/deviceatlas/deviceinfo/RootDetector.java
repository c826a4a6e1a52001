package info.lanmebex.deviceatlas.deviceinfo;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that tracks Busybox, SU presence, and root state.
 */
final class RootDetector {

    private static final String TAG = "RootDetector";

    /**
     * Checks where the device has escalated privileges and returns the details.
     *
     * @return a JSON representation of privilege escalations
     * @throws JSONException
     */
    protected static JSONObject collectPrivilegeEscalation() throws JSONException {
        JSONObject result = new JSONObject();

        boolean isSudo = isSudoPresent();
        boolean isSuperuserApp = hasSuperuserApp();
        boolean isTestKeys = hasTestKeys();
        // The device counts as rooted if any one of these three checks finds something. The
        // SELinux status and Busybox presence are reported but do not affect isRooted.
        boolean isRooted = isSudo || isSuperuserApp || isTestKeys;

        result.put("isSudo", isSudo);
        result.put("isSuperuserApp", isSuperuserApp);
        result.put("isTestKeys", isTestKeys);
        result.put("isRooted", isRooted);
        // A null status leaves selinuxStatus out of the result, because JSONObject.put with a null
        // value removes the key.
        result.put("selinuxStatus", getSelinuxStatus());
        result.put("isBusyboxPresent", hasBusybox());

        return result;
    }

    /**
     * Runs the getenforce command, which reports the SELinux enforcement status.
     *
     * @return the first line returned by the "getenforce" command or NULL
     */
    private static String getSelinuxStatus() {
        String status = null;
        List<String> results = CommandRunner.runCommand("getenforce");

        // An empty list means either the command could not start or it printed nothing. In both
        // cases the status stays null.
        if (!results.isEmpty()) {
            status = results.get(0);
        }

        return status;
    }

    /**
     * Checks in the Busybox known locations if the file is present.
     *
     * @return true if Busybox has been found, false in any other case
     */
    private static boolean hasBusybox() {
        return RootFileChecker.hasBusybox();
    }

    private static boolean isSudoPresent() {
        boolean isSudo = false;

        //first we check command existence
        List<String> resultList = CommandRunner.runCommand("which su");

        // Any output from which counts as found. The search paths are checked for an su file only
        // when it prints nothing.
        if (!resultList.isEmpty()) {
            isSudo = true;
        } else {
            isSudo = RootFileChecker.hasSu();
        }
        return isSudo;
    }

    private static boolean hasSuperuserApp() {
        boolean hasSuperuserApp = false;
        try {
            // Only this single fixed path is probed. Any exception while probing is logged and
            // reported as absent.
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                hasSuperuserApp = true;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return hasSuperuserApp;
    }

    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, so it is checked before searching for the substring.
        return buildTags != null && buildTags.contains("test-keys");
    }
}

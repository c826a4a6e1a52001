package info.lanmebex.deviceatlas.deviceinfo;

import android.util.Log;

import java.io.File;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gathers CPU details from /sys and /proc. An unreadable directory yields empty arrays or zero
 * counts rather than an error.
 */
class CpuInfoCollector {

    private static final String TAG = "CpuInfoCollector";

    /**
     * One entry per cpuN directory that has children, in listFiles order, which is not guaranteed
     * to be sorted.
     */
    private static JSONArray getCoreHistory() throws JSONException {
        JSONArray history = new JSONArray();

        final File[] cpuDirs = listCpuDirs();
        if (cpuDirs != null) {
            for (final File cpuDir : cpuDirs) {
                if (isActiveCore(cpuDir)) {
                    history.put(describeCore(cpuDir));
                }
            }
        }

        return history;
    }

    private static JSONObject describeCore(File cpuDir) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("cpuName", cpuDir.getName());
        obj.put("states", collectCpuStates(cpuDir));
        return obj;
    }

    /**
     * Counts cpuN directories that are empty or unreadable. Together with the active cores, this
     * covers every cpuN entry.
     */
    private static int countIdleCores() {
        int idleCores = 0;

        final File[] cpuDirs = listCpuDirs();
        if (cpuDirs != null) {
            for (final File cpuDir : cpuDirs) {
                if (isIdleCore(cpuDir)) {
                    idleCores++;
                }
            }
        }

        return idleCores;
    }

    public static JSONObject collectCpuInfo() throws JSONException {
        JSONObject cpuInfo = new JSONObject();
        
        // numCores is taken from this history, so it counts only cpuN directories that have
        // children.
        JSONArray coreHistory = getCoreHistory();

        // Frequency limits are read from cpu0 only and stored in kHz, as the kernel files give
        // them.
        String cpuDir = "/sys/devices/system/cpu/cpu0/cpufreq/";

        // returns the number of available processors to the Java virtual machine. 
        // This number will never be smaller than one. 
        // This value may change during a particular invocation of the virtual machine.
        cpuInfo.put("availableProcessors", Runtime.getRuntime().availableProcessors());
        cpuInfo.put("numCores", coreHistory.length());
        cpuInfo.put("cpuInfo", FileUtils.readFile("/proc/cpuinfo"));
        cpuInfo.put("cpuMinFreqKhz", FileUtils.readFileValue(cpuDir + "cpuinfo_min_freq"));
        cpuInfo.put("cpuMaxFreqKhz", FileUtils.readFileValue(cpuDir + "cpuinfo_max_freq"));
        cpuInfo.put("arch", StringUtils.toDisplayString(System.getProperty("os.arch")));
        cpuInfo.put("history", coreHistory);
        // The directory is listed again here, so this count can disagree with numCores if cores
        // change in between.
        cpuInfo.put("numEmptyCores", countIdleCores());
        return cpuInfo;
    }

    /**
     * Reads the time and usage counters of one cpuidle state directory.
     */
    private static JSONObject describeCpuState(File stateDir) throws JSONException {

        JSONObject stateInfo = new JSONObject();
        stateInfo.put("stateName", stateDir.getName());
        stateInfo.put("stateTime", FileUtils.readFileValue(stateDir.getAbsolutePath() + "/time"));
        stateInfo.put("stateUsage", FileUtils.readFileValue(stateDir.getAbsolutePath() + "/usage"));

        return stateInfo;
    }

    private static JSONArray collectCpuStates(File cpuDir) throws JSONException {
        JSONArray cpuStates = new JSONArray();

        final File[] states = new File(cpuDir.getAbsolutePath() + "/cpuidle").listFiles();
        if (states != null) {
            for (final File stateDir : states) {
                // Only stateN entries are idle states; any other entry under cpuidle is skipped.
                if (Pattern.matches("state[0-9]+", stateDir.getName())) {
                    cpuStates.put(describeCpuState(stateDir));
                }
            }
        }

        return cpuStates;
    }

    /**
     * Returns null when the directory cannot be listed. Callers treat null as no cores.
     */
    private static File[] listCpuDirs() {
        File[] listing;

        // A subdirectory "cpu<num>" exists for each CPU, but this is not the actual definition of
        // what defines a CPU core. A subdirectory might actually represent a core that has been
        // defeatured at boot time. If it represents an existing core, the directory should have a
        // leaf subdir called "topology", but it does not have to.
        File cpuDir = new File("/sys/devices/system/cpu/");
        try {
            listing = cpuDir.listFiles();
        } catch (SecurityException e) {
            Log.d(TAG, "Could not access dir " + cpuDir.toString());
            listing = null;
        }

        return listing;
    }

    private static boolean isCpuDir(File dir) {
        // Matches cpu0 or cpu12, but not cpufreq or cpuidle, which sit in the same directory.
        return Pattern.matches("cpu[0-9]+", dir.getName());
    }

    private static boolean isIdleCore(File dir) {
        // Here we can proceed differently:
        // - use Runtime.getRuntime().availableProcessors() to say how many cores are available
        // - check cores that are online via /sys/devices/system/cpu/cpu<num>/online

        boolean isDefeatured = false;
        if (isCpuDir(dir)) {
            File[] children = dir.listFiles();
            // An unreadable directory (null listing) counts as defeatured, just like an empty one.
            isDefeatured = children == null || children.length == 0;
        }
        return isDefeatured;
    }

    private static boolean isActiveCore(File dir) {

        boolean isActive = false;
        if (isCpuDir(dir)) {
            File[] children = dir.listFiles();
            isActive = children != null && children.length > 0;
        }
        return isActive;
    }
}

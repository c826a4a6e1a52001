/*
 * Checks for binaries such as su and busybox by joining each SearchPaths directory with the file
 * name and testing whether that file exists; a null path set yields no matches.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

class RootFileChecker {

    private static boolean fileExists(String path) {
        return new File(path).exists();
    }

    static Set<String> findInSearchPaths(String filename) {
        Set<String> result = new HashSet<String>();

        Set<String> paths = SearchPaths.getPaths();
        if (paths != null) {
            for (String path : paths) {
                // Adds the separator only when missing, e.g. /system/xbin plus su gives
                // /system/xbin/su.
                if (!path.endsWith("/")) {
                    path += "/";
                }
                path += filename;
                if (fileExists(path)) {
                    result.add(path);
                }
            }
        }
        return result;
    }

    static boolean hasBusybox() {
        return !findInSearchPaths("busybox").isEmpty();
    }

    static boolean hasSu() {
        return !findInSearchPaths("su").isEmpty();
    }
}

package info.lanmebex.deviceatlas.deviceinfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class SearchPaths {

    /**
     * The directories of $PATH, where su and busybox would be found; null when $PATH is unset.
     */
    static Set<String> getPaths() {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        return new HashSet<String>(Arrays.asList(path.split(File.pathSeparator)));
    }
}

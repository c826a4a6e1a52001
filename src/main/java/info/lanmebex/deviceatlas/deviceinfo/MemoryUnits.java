/*
 * Converts bytes to whole mebibytes by truncating division, e.g. 1,572,864 bytes gives 1.
 */
package info.lanmebex.deviceatlas.deviceinfo;

class MemoryUnits {
    public static long bytesToMegabytes(long bytes) {
        return bytes / (1024 * 1024);
    }
}

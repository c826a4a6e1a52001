/*
 * Builds the "storage" section. On Android N and later it sums the capacity of each storage volume
 * into internal and external totals in megabytes, and on Honeycomb and later it records whether
 * external storage is emulated. Capacities come from StatFs on each volume's path, which is read
 * by reflection from StorageVolume, and read failures are reported to the DataCollector as errors.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

class StorageInfo {

    private static final String TAG = "StorageInfo";

    public static JSONObject collectStorage(Context context, DataCollector collector) throws JSONException {
        JSONObject storage = new JSONObject();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            long maxInternalStorage = 0;
            long maxExternalStorage = 0;

            // Removable volumes count as external and all others as internal; a volume whose
            // capacity cannot be read adds 0.
            for (StorageVolume volume : storageManager.getStorageVolumes()) {
                if (volume.isRemovable()) {
                    maxExternalStorage += getVolumeCapacity(volume, collector);
                } else {
                    maxInternalStorage += getVolumeCapacity(volume, collector);
                }
            }

            // Integer division truncates, e.g. 64,000,000,000 bytes becomes 61035 MB. Below
            // Android N neither key is written.
            storage.put("maxInternalStorageMB", MemoryUnits.bytesToMegabytes(maxInternalStorage));
            storage.put("maxExternalStorageMB", MemoryUnits.bytesToMegabytes(maxExternalStorage));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            boolean isExternalStorageEmulated = Environment.isExternalStorageEmulated();
            storage.put("isExternalStorageEmulated", isExternalStorageEmulated);
        }

        return storage;
    }

    /**
     * Returns the total size in bytes of the filesystem holding the given volume, as reported by
     * StatFs, or 0 if it cannot be read.
     */
    private static long getVolumeCapacity(StorageVolume volume, DataCollector collector) {
        String volumePath = getVolumePath(volume);
        long capacity = 0;
        try {
            StatFs stat = new StatFs(volumePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                capacity = stat.getTotalBytes();
            } else {
                long blockSize = stat.getBlockSize();
                capacity = stat.getBlockCount() * blockSize;
            }
        } catch (IllegalArgumentException e) {
            // Records both a plain message and the exception's root-cause summary, then falls
            // through to return 0.
            collector.addError("could not get storage capacity for: " + volumePath);
            collector.logThrowable(e);
        }
        return capacity;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static String getVolumePath(StorageVolume volume) {
        // Stays empty when mPath is missing, inaccessible or null, and that empty path is what
        // StatFs then receives.
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Field field = StorageVolume.class.getDeclaredField("mPath");
                field.setAccessible(true);
                File file = (File) field.get(volume);
                if (file != null) {
                    path = file.getPath();
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return path;
    }
}

/*
 * Gathers the MIME types that any media codec supports and reports them as one deduplicated JSON
 * array. The codec list comes from an API chosen by release.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaCodecs {
    /**
     * On Lollipop and later, ALL_CODECS is used. On Jelly Bean through KitKat the codecs are
     * fetched by index. Below Jelly Bean an empty list is returned.
     */
    private static List<MediaCodecInfo> getCodecInfos() {
        List<MediaCodecInfo> codecInfos = new ArrayList<>();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            return Arrays.asList(new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos());
        } else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            return codecInfos;
        } else {
            int codecCount = MediaCodecList.getCodecCount();
            for (int i = 0; i < codecCount; i++) {
                codecInfos.add(MediaCodecList.getCodecInfoAt(i));
            }
            return codecInfos;
        }
    }

    public static JSONObject getMediaCodecsInfo() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("supportedMediaCodecs", getSupportedTypes());
        return result;
    }

    private static JSONArray getSupportedTypes() {
        // The HashSet merges a type that several codecs share, such as an encoder and a decoder
        // for the same format, into one entry. The order of the resulting array is not defined.
        HashSet<String> types = new HashSet<>();
        for (MediaCodecInfo mediaCodecInfo : getCodecInfos()) {
            // getSupportedTypes is only called on Jelly Bean and later. Below that the codec list
            // is empty and the loop body never runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                types.addAll(Arrays.asList(mediaCodecInfo.getSupportedTypes()));
            }
        }
        return new JSONArray(types);
    }
}

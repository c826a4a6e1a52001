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
    private static List<MediaCodecInfo> getCodecInfos2() {
        List<MediaCodecInfo> arrayList = new ArrayList<>();
        int i = Build.VERSION.SDK_INT;
        if (i >= 21) {
            return Arrays.asList(new MediaCodecList(1).getCodecInfos());
        } else if (i < 16) {
            return arrayList;
        } else {
            int codecCount = MediaCodecList.getCodecCount();
            for (int i2 = 0; i2 < codecCount; i2++) {
                arrayList.add(MediaCodecList.getCodecInfoAt(i2));
            }
            return arrayList;
        }
    }

    public static JSONObject getMediaCodecsInfo() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("supportedMediaCodecs", getSupportedTypes());
        return jSONObject;
    }

    private static JSONArray getSupportedTypes() {
        HashSet hashSet = new HashSet();
        for (MediaCodecInfo mediaCodecInfo : getCodecInfos2()) {
            if (Build.VERSION.SDK_INT >= 16) {
                hashSet.addAll(Arrays.asList(mediaCodecInfo.getSupportedTypes()));
            }
        }
        return new JSONArray(hashSet);
    }
}

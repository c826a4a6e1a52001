/*
 * Sets ipv6Compatible to true only when reading /proc/net/if_inet6 gives non-empty text; null or
 * empty text gives false.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Ipv6Info {
    public static JSONObject getIpv6Info() throws JSONException {
        JSONObject ipv6Info = new JSONObject();
        ipv6Info.put("ipv6Compatible", !StringUtils.isNullOrEmpty(FileUtils.readFile("/proc/net/if_inet6")));
        return ipv6Info;
    }
}

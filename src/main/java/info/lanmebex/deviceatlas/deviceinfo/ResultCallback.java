/*
 * A callback that receives a finished JSON result.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import org.json.JSONObject;

public interface ResultCallback {
    void accept(JSONObject result);
}

/*
 * Contract for asynchronous collector results that serialise themselves to JSON.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

interface JsonResult {
    JSONObject toJson() throws JSONException;
}

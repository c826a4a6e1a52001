package info.lanmebex.deviceatlas.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In order to collect additional data, an obj should implement this interface.
 * <p>
 * Additional data will be collected on demand.
 */
public interface PropertyProvider {
    /**
     * Returns a JSONObject containing the collected data.
     *
     * @return collected data to add.
     * @throws JSONException in case creating the JSONObject fails.
     */
    JSONObject toJson() throws JSONException;

    /**
     * Returns the key under which the data will be added to the collected data.
     *
     * @return a string that will be the key to a particular set of data.
     */
    String getKey();
}

/*
 * Reads the first non-empty file from the fixed customer.prop paths, in array order, and returns
 * its text under "content" with its path under "path"; when every file reads as empty the object
 * stays empty.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static class that tracks custom device manufacturer properties.
 */
class CustomerProperties {
    private static final String[] customerPropertyPaths = {
            "/system/xhl/customer.prop",
            "/system/media/customer.prop"
    };

    public static JSONObject collectCustomerProperties() throws JSONException {
        JSONObject json = new JSONObject();

        for (String filename : customerPropertyPaths) {
            String read = FileUtils.readFile(filename);
            if (!read.isEmpty()) {
                json.put("content", read);
                json.put("path", filename);
                break;
            }
        }

        return json;
    }
}

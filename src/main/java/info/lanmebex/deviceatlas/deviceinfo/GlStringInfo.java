/*
 * Captures the GL vendor and renderer strings at construction and emits them as a JSON object.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

class GlStringInfo implements JsonResult {
    private final String vendor;
    private final String renderer;

    /**
     * Must run on a thread with a current GL context. GlInfoRenderer builds it inside
     * onSurfaceCreated.
     */
    public GlStringInfo(GL10 gl) {
        this.vendor = gl.glGetString(GL10.GL_VENDOR);
        this.renderer = gl.glGetString(GL10.GL_RENDERER);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // With Android's org.json, putting a null string removes the key, so a missing GL string
        // leaves that key out.
        JSONObject glStrings = new JSONObject();
        glStrings.put("vendor", this.vendor);
        glStrings.put("renderer", this.renderer);
        return glStrings;
    }
}

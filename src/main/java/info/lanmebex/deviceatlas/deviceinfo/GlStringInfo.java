package info.lanmebex.deviceatlas.deviceinfo;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

class GlStringInfo implements JsonResult {
    private final String vendor;
    private final String renderer;

    public GlStringInfo(GL10 gl) {
        this.vendor = gl.glGetString(7936);
        this.renderer = gl.glGetString(7937);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("vendor", this.vendor);
        jSONObject.put("renderer", this.renderer);
        return jSONObject;
    }
}

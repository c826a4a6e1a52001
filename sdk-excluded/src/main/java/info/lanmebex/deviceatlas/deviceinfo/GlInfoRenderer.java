/*
 * Reads the GL vendor and renderer strings as soon as a GL surface exists, then hands them to the
 * collection callback. The strings are queried on the GL thread inside onSurfaceCreated, while a
 * context is current. A Runnable posted to the activity's UI thread then removes the surface view
 * from the content layout and passes the result to the listener. No frames are drawn.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GlInfoRenderer implements GLSurfaceView.Renderer {
    private Activity activity;
    private GLSurfaceView surfaceView;
    private DeviceInfoTask.CollectionCallback listener;

    protected GlInfoRenderer(Activity activity, GLSurfaceView glSurfaceView, DeviceInfoTask.CollectionCallback collectionCallback) {
        this.activity = activity;
        this.surfaceView = glSurfaceView;
        this.listener = collectionCallback;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Built here, before posting to the UI thread, because glGetString needs the GL context
        // that is current only on this renderer thread.
        final GlStringInfo glStringInfo = new GlStringInfo(gl);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) GlInfoRenderer.this.activity.findViewById(android.R.id.content)).removeView(GlInfoRenderer.this.surfaceView);
                GlInfoRenderer.this.listener.onSuccess(glStringInfo);
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }
}

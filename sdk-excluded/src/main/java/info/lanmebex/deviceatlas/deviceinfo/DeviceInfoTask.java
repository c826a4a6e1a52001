/*
 * Gathers each device data section into the shared DataCollector on the executor thread that
 * DataCollector.collect() starts. call() launches the GPU collection, writes each synchronous
 * section through putData, starts the web collection, and then polls until both collector
 * callbacks have set their flags before adding the caller-supplied PropertyProvider data. The
 * volatile gpuDone and webDone flags are shared with those callbacks, and the caller's 10-second
 * timeout cancels the task if the flags are never set.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import info.lanmebex.deviceatlas.deviceinfonative.CpuNativeProperties;
import info.lanmebex.deviceatlas.deviceinfonative.GpuNativeProperties;
import info.lanmebex.deviceatlas.deviceinfonative.MemoryNativeProperties;
import info.lanmebex.deviceatlas.deviceinfonative.RootNativeProperties;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfoTask implements Callable<Void> {

    private static final String TAG = "DeviceInfoTask";

    /**
     * Results arrive through onSuccess and may be preceded by onPartial; in this task only
     * onSuccess sets the done flags, so a collector that reports only partial data leaves call()
     * waiting.
     */
    interface CollectionCallback {
        void onSuccess(JsonResult result);

        void onPartial(JsonResult result);
    }

    private Activity activity;
    private DataCollector collector;
    /**
     * Written from the collector callbacks and read by the polling loop in call(); volatile makes
     * each write visible to that loop without locking.
     */
    private volatile boolean gpuDone = false;
    private volatile boolean webDone = false;
    private List<PropertyProvider> providers = null;

    public DeviceInfoTask(Activity activity, DataCollector collector, List<PropertyProvider> providers) {
        this.activity = activity;
        this.collector = collector;
        this.providers = providers;
    }

    /**
     * Runs after all built-in sections, so a provider whose key equals one of them, such as "cpu",
     * replaces that section in the collected data. A null list adds nothing.
     */
    private void addProviderData() throws JSONException {
        if (providers == null) {
            return;
        }

        for (PropertyProvider provider : providers) {
            collector.putData(provider.getKey(), provider.toJson());
        }
    }

    private JSONObject collectBuildInfo() throws JSONException {
        return collectFields(Build.class.getDeclaredFields(), null);
    }

    private JSONObject collectBuildVersion() throws JSONException {
        Field[] fields = Build.VERSION.class.getDeclaredFields();

        // SDK is left out; every other accessible field declared on Build.VERSION is copied.
        Set<String> propertiesToSkip = new HashSet<String>();
        propertiesToSkip.add("SDK");

        return collectFields(fields, propertiesToSkip);
    }

    /**
     * Turns each field name to camelCase, for example SUPPORTED_ABIS to supportedAbis, and stores
     * its value as display text; names in skipField are checked before conversion, and fields that
     * throw IllegalAccessException are logged and left out.
     */
    private JSONObject collectFields(Field[] fields, Set<String> skipField) throws JSONException {
        JSONObject buildData = new JSONObject();
        for (Field field : fields) {
            String name = field.getName();
            if (skipField != null && skipField.contains(name)) {
                continue;
            }

            try {
                name = StringUtils.toCamelCase(field.getName(), Locale.ROOT);
                String value = StringUtils.toDisplayString(field.get(name));
                buildData.put(name, value);
            } catch (IllegalAccessException e) {
                Log.d(TAG, "*** Can't access: " + name);
            }
        }
        return buildData;
    }

    private void collectGpu(Activity activity) {
        new GpuCollector().collect(activity, new CollectionCallback() {
            @Override
            public void onSuccess(JsonResult result) {
                Log.d(TAG, "**** GPU success CALLBACK!!!");
                try {
                    collector.putData("gpu", result.toJson());
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                } finally {
                    // Set in finally so that a failing toJson still releases the wait loop in
                    // call().
                    gpuDone = true;
                }
            }

            // GPU partial results are ignored; only success counts.
            @Override
            public void onPartial(JsonResult result) {
            }
        });
    }

    private void collectWeb(WebCollector web) {
        web.collect(new CollectionCallback() {
            @Override
            public void onSuccess(JsonResult result) {
                Log.d(TAG, "**** WEB success CALLBACK!!!");
                try {
                    collector.putData("web", result.toJson());
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                } finally {
                    webDone = true;
                }
            }

            @Override
            public void onPartial(JsonResult result) {
                // Stores interim web data under the same key that onSuccess later overwrites, so a
                // timeout still leaves the latest partial result; webDone stays false.
                Log.d(TAG, "**** WEB partial CALLBACK!!!");
                try {
                    collector.putData("web", result.toJson());
                } catch (JSONException e) {
                    Log.d(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public Void call() throws JSONException, InterruptedException {

        Activity activity = ActivityHelper.resolveActivity(this.activity);

        collectGpu(activity);
        final WebCollector web = new WebCollector(activity);

        // Any exception thrown by the calls below leaves call() before the wait loop and the
        // provider data; DataCollector then records it and still delivers whatever was stored.
        collector.putData("build", collectBuildInfo());
        collector.putData("buildVersion", collectBuildVersion());
        collector.putData("cpu", CpuInfoCollector.collectCpuInfo());
        collector.putData("memory", MemoryInfo.getMemory(activity));
        collector.putData("display", DisplayInfo.collect(activity));
        collector.putData("telephony", TelephonyInfo.collect(activity));
        collector.putData("storage", StorageInfo.collectStorage(activity, collector));
        collector.putData("usb", UsbInfo.collect());
        collector.putData("camera", CameraList.getCameras(activity));
        collector.putData("sensors", SensorInfo.collect(activity));
        collector.putData("customerProperties", CustomerProperties.collectCustomerProperties());
        collector.putData("privilegeEscalation", RootDetector.collectPrivilegeEscalation());
        collector.putData("permissions", PermissionInfo.getPermissions(activity));
        collector.putData("deviceDates", DateInfo.collect());
        collector.putData("vibrator", VibratorInfo.collect(activity));
        collector.putData("audio", SoundCardInfo.getSoundInfo());
        collector.putData("inputDevices", InputDeviceInfo.getInputDevices());
        collector.putData("availableFeatures", SystemFeatures.getFeatures(activity));
        collector.putData("gps", GpsInfo.collect(activity));
        collector.putData("runtimeSystem", RuntimeSystemInfo.collectRuntimeSystem(activity));
        collector.putData("thermal", ThermalInfo.collect());
        collector.putData("network", Ipv6Info.getIpv6Info());
        collector.putData("mediaCodecs", MediaCodecs.getMediaCodecsInfo());

        collector.putData("cpuNative", new CpuNativeProperties().toJson());
        collector.putData("gpuNative", new GpuNativeProperties().toJson());
        collector.putData("memoryNative", new MemoryNativeProperties().toJson());
        collector.putData("rootNative", new RootNativeProperties().toJson());

        collectWeb(web);

        // Wait until both asynchronous collectors have reported their data
        while (!gpuDone || !webDone) {
            StringBuilder message = new StringBuilder();
            message.append("Waiting for");
            if (!gpuDone) {
                message.append(" GPU");
            }
            if (!webDone) {
                message.append(" WEB");
            }
            message.append(" data...");
            Log.d(TAG, message.toString());
            // Polls every 100 ms; when DataCollector's 10-second timeout cancels this task, the
            // interrupt makes sleep throw InterruptedException, which ends call() without provider
            // data.
            Thread.sleep(100);
        }

        addProviderData();

        return null;
    }
}

package info.lanmebex.deviceatlas.deviceinfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches device data.
 */
public class DataCollector {

    private static final String TAG = "DataCollector";
    private static final DateFormat DATE_FORMAT;

    static {
        // iso date format stored with the data (ISO 8601)
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        // Fixed to UTC, so the Z offset always prints +0000 whatever the device time zone.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private final Activity activity;
    /**
     * Callbacks must be added before collect(), which refuses to start when this list is empty.
     */
    private final List<ResultCallback> callbacks = new ArrayList<ResultCallback>();
    /**
     * Stays empty unless a key passes the pattern check in setDataCollectorKey.
     */
    private String dataCollectorKey = "";
    /**
     * Also serves as the lock for every read and write, since the task fills it from another
     * thread.
     */
    private JSONObject data = new JSONObject();
    private final List<PropertyProvider> providers = new ArrayList<PropertyProvider>();
    /**
     * Set at construction, so both reported times start from creation, not from collect().
     */
    private long startTimeNanos = System.nanoTime();
    private long blockingTimeMs;

    /**
     * The public constructor. It does not collect immediate data.
     *
     * @param activity activity passed from within the app. Data related to the app will come from this. Must not be
     *                 null.
     */
    public DataCollector(final Activity activity, final String dataCollectorKey) {
        this.activity = activity;
        setDataCollectorKey(dataCollectorKey);
    }

    /**
     * This is the deferred way of serialising the device data to a JSONObject.
     *
     * The result will be passed to all the registered callbacks on the UI thread.
     */
    private void notifyCallbacks() {
        final JSONObject output = buildOutput();
        // The same output object goes to every callback. Each callback is posted separately to the
        // resolved activity's UI thread.
        final Activity mainActivity = ActivityHelper.resolveActivity(activity);
        for (final ResultCallback callback : callbacks) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.accept(output);
                }
            });
        }
    }

    private String getAppName() {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    private String getAppPackage() {
        return activity.getPackageName();
    }

    /**
     * The nanosecond difference is truncated to whole milliseconds: 2,499,999 ns gives 2.
     */
    private long elapsedMillis(long endNanos) {
        return TimeUnit.NANOSECONDS.toMillis(endNanos - startTimeNanos);
    }

    public static void registerLifecycleCallbacks(Context context) {
        // The cast requires getApplicationContext to return an Application.
        final Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new ActivityProvider());
    }

    /**
     * Convert the given throwable to a single String, building a complex readable
     * message in the meantime. This is useful at collecting the stack trace.
     */
    private String describeThrowable(Throwable error) {
        // Follows at most 50 causes to reach the root cause, which bounds very deep or cyclic
        // cause chains.
        final int maxFollowCauseDepth = 50;
        int traceDepth = 0;
        while (error.getCause() != null && traceDepth < maxFollowCauseDepth) {
            error = error.getCause();
            traceDepth++;
        }
        StringBuilder info = new StringBuilder();
        info.append(error.toString()).append(" - ");
        final String currentPackage = DataCollector.class.getPackage().getName();
        // Keeps only the first frame from this package, with the package prefix stripped, e.g. "X
        // - StorageInfo.getVolumePath(42)". If no frame matches, only the message and " - "
        // remain.
        for (final StackTraceElement trace : error.getStackTrace()) {
            String clName = trace.getClassName();
            if (clName.startsWith(currentPackage)) {
                info = info.append(clName.substring(currentPackage.length() + 1))
                        .append(".")
                        .append(trace.getMethodName())
                        .append("(")
                        .append(trace.getLineNumber())
                        .append(")");
                break;
            }
        }
        return info.toString();
    }

    /**
     * Add elapsed collection times and other infos.
     * <p>
     * Note that this has to be synchronized over {@code data} with
     * DeviceInfoTask as that task collects data on another thread.
     */
    private JSONObject buildOutput() {
        JSONObject result = new JSONObject();
        // Locked on data so that no write from the task interleaves while this object is built.
        synchronized (data) {
            try {
                JSONObject dataCollectorInfo = new JSONObject();
                dataCollectorInfo.put("version", "0.13.8");
                dataCollectorInfo.put("date", DATE_FORMAT.format(new Date()));
                dataCollectorInfo.put("source", getAppName());
                dataCollectorInfo.put("dataCollectorKey", dataCollectorKey);
                dataCollectorInfo.put("applicationId", getAppPackage());

                result.put("data", data);
                // Taken when the output is built, so it includes waiting for the task or for its
                // 10 second timeout.
                dataCollectorInfo.put("dataCollectionTotalTime", elapsedMillis(System.nanoTime()));
                dataCollectorInfo.put("dataCollectionBlockingTime", blockingTimeMs);
                result.put("info", dataCollectorInfo);
            } catch (JSONException e) {
                Log.d(TAG, e.toString());
            }
        }

        return result;
    }

    /**
     * A user-defined error message (<- exception) which represents
     * data collection errors.
     */
    protected void addError(String error) {
        Log.d(TAG, error);
        synchronized (data) {
            try {
                JSONArray error_array;
                // Errors accumulate in a single array under the "errors" key, created on first
                // use.
                if (data.has("errors")) {
                    error_array = data.getJSONArray("errors");
                } else {
                    error_array = new JSONArray();
                }
                error_array.put(error);
                data.put("errors", error_array);
            } catch (JSONException e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    protected void putData(String key, Object value) {
        try {
            synchronized (data) {
                data.put(key, value);
            }
        } catch (JSONException e) {
            // A failed put is recorded as an error instead of being thrown to the caller.
            addError(e.toString());
        }
    }

    /**
     * Starts collecting data in the background. The data is then passed to all the registered callbacks.
     */
    public void collect() {
        // Without callbacks the result would have no receiver, so nothing starts and
        // blockingTimeMs stays 0.
        if (callbacks.isEmpty()) {
            Log.e(TAG, "Not collecting data as no callbacks registered.");
            return;
        }

        try {
            final DataCollector dataCollector = this;

            //Serialise data-gathering to make sure that the host activity isn't blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A separate executor lets the wait below time out after 10 seconds while this
                    // outer thread carries on.
                    ExecutorService executorService = Executors.newSingleThreadExecutor();
                    Future<Void> future = executorService.submit(new DeviceInfoTask(activity, dataCollector, providers));
                    try {
                        future.get(10, TimeUnit.SECONDS);
                    } catch (TimeoutException | InterruptedException | ExecutionException e) {
                        // Interrupts the task on timeout or failure. Whatever data it stored so
                        // far is still delivered.
                        future.cancel(true);
                        logThrowable(e);
                    } finally {
                        // Runs in every case, so callbacks are notified exactly once per collect()
                        // call.
                        executorService.shutdownNow();
                        notifyCallbacks();
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        // Measures only the time until the background thread was started.
        blockingTimeMs = elapsedMillis(System.nanoTime());
    }

    protected void logThrowable(Throwable error) {
        addError(describeThrowable(error));
    }

    public void addCallback(ResultCallback callback) {
        callbacks.add(callback);
    }

    public void setDataCollectorKey(String key) {
        // Only lowercase letters, digits and hyphens are accepted. An invalid key is ignored, and
        // the previous value (initially empty) is kept.
        if (!Pattern.matches("^[a-z0-9-]+$", key)) {
            Log.w(TAG, "Invalid data collector key provided.");
            return;
        }
        this.dataCollectorKey = key;
    }

    /**
     * Creates a collector for the activity currently tracked by ActivityProvider.
     */
    public DataCollector(String dataCollectorKey) {
        this.activity = ActivityProvider.getActivity();
        setDataCollectorKey(dataCollectorKey);
    }
}

/*
 * Runs a shell command through Runtime.exec and returns its standard output as a list of lines. An
 * empty list means the command could not start or printed nothing, and callers such as
 * RootDetector treat that as absence.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class CommandRunner {

    private static final String TAG = "CommandRunner";

    public static List<String> runCommand(String cmd) {
        List<String> results = new ArrayList<String>();
        BufferedReader reader = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            Log.d(TAG, "Could not execute command: " + cmd);
        }

        if (process != null) {
            String line;
            try {
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Reads until end of stream, so this blocks until the process closes its output.
                while ((line = reader.readLine()) != null) {
                    results.add(line);
                }
            } catch (IOException e) {
                Log.d(TAG, e.toString());
            } finally {
                // Close the reader of the current process
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // nothing interesting
                    }
                }
            }
            // The process is destroyed only after its output is fully read or reading has failed.
            process.destroy();
        }

        return results;
    }

}

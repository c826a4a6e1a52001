package info.lanmebex.deviceatlas.deviceinfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class FileUtils {

    /**
     * Lines of a /proc or /sys file; an unreadable file gives an empty list.
     */
    static List<String> readLines(String path) {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // unreadable: nothing to report
        }
        return lines;
    }

    /**
     * The whole file, lines joined by newlines; null when it can't be read.
     */
    static String readFile(String path) {
        List<String> lines = readLines(path);
        return lines.isEmpty() ? null : String.join("\n", lines);
    }

    static String readTrimmed(String path) {
        String text = readFile(path);
        return text == null ? null : text.trim();
    }

    static String readFileValue(String path) {
        return readTrimmed(path);
    }
}

package storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    // reads the whole file as UTF-8 text
    public static String readFile(Context context, String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    // takes a plain path or a file:// URL
    public static boolean exists(String path) {
        if (path.startsWith("file://"))
            path = path.substring("file://".length());

        return new File(path).exists();
    }
}

package me.selvatia.mahttpd.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Static helpers that read and write the UTF-8 text files served by servitors.
 */
public class FileUtils {

    public static String readFile(File file) throws IOException {
        return Files.readString(file.toPath());
    }

    /**
     * Like readFile, but prints the stack trace and returns "" when reading fails.
     */
    public static String readFileSupressed(File file) {
        try {
            return readFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readStream(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Writes content to the file, creating its parent folders, when the file does not exist yet
     * or when overwrite is set.
     */
    public static void initializeFile(File file, String content, boolean overwrite) throws IOException {
        if (file.exists() && !overwrite) {
            return;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.writeString(file.toPath(), content);
    }
}

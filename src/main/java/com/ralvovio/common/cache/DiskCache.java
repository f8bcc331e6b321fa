/*
 * Reads JSON-serialized objects back from files in the context's cache directory, keyed by file
 * name.
 */
package com.ralvovio.common.cache;

import android.content.Context;

import com.ralvovio.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Objects kept as JSON, one file a key, in the app's cache folder.
 */
public final class DiskCache {
    private final File dir;

    public DiskCache(Context context) {
        dir = context.getCacheDir();
    }

    public <T> T get(String key, Class<T> type) {
        // The key is used directly as a relative path under dir.
        File file = new File(dir, key);
        try {
            // A missing file, a read error and an empty file all give null; malformed JSON is left
            // to the parser.
            return file.isFile() ? JsonUtil.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type) : null;
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Downloads a resource fully into memory through URL.openStream.
 */
package com.ralvovio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class UrlFetcher {
    private UrlFetcher() {
    }

    /**
     * The whole body at url.
     */
    public static byte[] readBytes(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and the loop stops on any value not above
            // 0. Memory grows with the body, and no size cap applies.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

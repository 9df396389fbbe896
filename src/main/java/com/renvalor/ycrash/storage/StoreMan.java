/*
 * Writes a stream to a path, either as a local file or as an HTTP PUT under a base URL read from a
 * system property.
 */
package com.renvalor.ycrash.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;

/**
 * Stores files on local disk, or on the remote store at the setting storage.url.
 */
public class StoreMan {
    /**
     * Null selects local disk; otherwise it is the base URL that paths are appended to.
     */
    private final String storageUrl;

    private StoreMan(String storageUrl) {
        this.storageUrl = storageUrl;
    }

    public static StoreMan getLocalDisk() {
        return new StoreMan(null);
    }

    /**
     * The remote store when the system property storage.url is set, else the local disk.
     */
    public static StoreMan getInstance(HttpServletRequest request) {
        // The property is read on each call, so setting or clearing it changes where instances
        // created afterwards write.
        return new StoreMan(System.getProperty("storage.url"));
    }

    public boolean isRemoteStorage() {
        return storageUrl != null;
    }

    public void create(String path, InputStream in) throws IOException {
        if (!isRemoteStorage()) {
            FileUtils.copyInputStreamToFile(in, new File(path));
            return;
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(storageUrl + "/" + path).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        // The body is written and closed before the response code is read; the input stream itself
        // is left open for its caller.
        try (OutputStream out = connection.getOutputStream()) {
            in.transferTo(out);
        }
        final int code = connection.getResponseCode();
        // Any 2xx passes: 201 / 100 gives 2, while 404 gives 4 and throws.
        if (code / 100 != 2) {
            throw new IOException("Storage answered " + code + " to PUT " + path);
        }
    }
}

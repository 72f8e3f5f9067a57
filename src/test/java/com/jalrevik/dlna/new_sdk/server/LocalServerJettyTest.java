package com.jalrevik.dlna.new_sdk.server;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The local HTTP server that a renderer fetches the video from: ranges, and only the files handed out. */
public class LocalServerJettyTest {
    private final LocalServerJetty server = LocalServerJetty.getInstance(7863);

    @After
    public void tearDown() {
        server.stopServer();
    }

    private static HttpURLConnection get(String url, String range) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url.replaceFirst("//[^:/]+:", "//127.0.0.1:")).openConnection();
        if (range != null) {
            http.setRequestProperty("Range", range);
        }
        return http;
    }

    @Test
    public void servesWholeFilesAndByteRangesOfTheFilesHandedOutOnly() throws Exception {
        File file = Files.createTempFile("clip", ".mp4").toFile();
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        server.startServer();
        String url = server.getFileUrl(file.getAbsolutePath());

        HttpURLConnection whole = get(url, null);
        assertEquals(200, whole.getResponseCode());
        assertEquals("video/mp4", whole.getContentType());
        assertEquals(1000, whole.getInputStream().readAllBytes().length);

        HttpURLConnection part = get(url, "bytes=10-19");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 10-19/1000", part.getHeaderField("Content-Range"));
        byte[] got = part.getInputStream().readAllBytes();
        assertEquals(10, got.length);
        assertEquals(10, got[0]);

        // a suffix range asks for the last bytes of the file
        HttpURLConnection tail = get(url, "bytes=-100");
        assertEquals(206, tail.getResponseCode());
        assertEquals("bytes 900-999/1000", tail.getHeaderField("Content-Range"));
        assertEquals(100, tail.getInputStream().readAllBytes().length);

        assertEquals(416, get(url, "bytes=2000-").getResponseCode());
        assertEquals(404, get(url.substring(0, url.lastIndexOf('/')) + "/other.mp4", null).getResponseCode());
        file.delete();
    }
}

// Stand-in for danikula's AndroidVideoCache HttpProxyCacheServer: each http(s) media URL asked for
// is fetched once in the background into a cache folder, kept under maxCacheSize by dropping the
// least recently used files. getProxyUrl answers the cached file once it is complete, and the
// original URL (which plays as well) until then.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private static final String PART_SUFFIX = ".download";

    private final File cacheDir;
    private final long maxCacheSize;
    private final Set<String> fetching = ConcurrentHashMap.newKeySet();
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "HttpProxyCacheServer");
        thread.setDaemon(true);
        return thread;
    });

    private HttpProxyCacheServer(File cacheDir, long maxCacheSize) {
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
    }

    public String getProxyUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        File cached = new File(cacheDir, name(url));
        if (cached.isFile()) {
            cached.setLastModified(System.currentTimeMillis());
            return cached.getAbsolutePath();
        }
        if (fetching.add(url)) {
            fetcher.execute(() -> fetch(url, cached));
        }
        return url;
    }

    private void fetch(String url, File target) {
        File part = new File(target.getPath() + PART_SUFFIX);
        HttpURLConnection connection = null;
        try {
            cacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (part.renameTo(target)) {
                    trim();
                }
            }
        } catch (IOException e) {
            // Not cached this time: the original URL keeps being handed out.
        } finally {
            part.delete();
            if (connection != null) {
                connection.disconnect();
            }
            fetching.remove(url);
        }
    }

    private void trim() {
        File[] files = cacheDir.listFiles(file -> file.isFile() && !file.getName().endsWith(PART_SUFFIX));
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; total > maxCacheSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * The file name is the hex MD5 of the URL alone, whereas the library's default name generator
     * also keeps the URL's file extension.
     */
    private static String name(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final File cacheDir;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDir, maxCacheSize);
        }
    }
}

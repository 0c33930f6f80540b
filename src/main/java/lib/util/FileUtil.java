package lib.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reading, writing, copying, deleting and sizing files.
 */
public class FileUtil {

    /**
     * Deletes the file at path; for a folder, deletes everything under it and keeps the folder.
     */
    public static void deleteFiles(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFiles(child.getPath());
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * Size in bytes; for a folder the sum of all files under it, 0 when missing.
     */
    public static long getSize(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child.getPath());
            }
        }
        return size;
    }

    public static byte[] readBytes(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    public static InputStream openInputStream(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }

    /**
     * Copies name from the assets to dir/name.
     */
    public static void copyAssetFile(Context context, String dir, String name) throws IOException {
        copy(context.getAssets().open(name), new File(dir, name));
    }

    public static void copyFile(String from, String to) throws IOException {
        copy(new FileInputStream(from), new File(to));
    }

    /**
     * Renames (moves) a file, deleting the target first when it exists; true on success.
     */
    public static boolean renameFile(String from, String to) {
        File target = new File(to);
        target.delete();
        return new File(from).renameTo(target);
    }

    /**
     * Reads a remote file's Content-Length with a HEAD request; -1 on failure.
     */
    public static int getRemoteFileSize(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            return connection.getContentLength();
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        try {
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

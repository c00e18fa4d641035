package com.valtavo.startobj.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SOFileUtil {

    /**
     * The external storage root, or with appDir the app's own external files folder; no trailing separator.
     */
    public static String getSDPath(Context context, boolean appDir) {
        File dir = appDir ? context.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        return dir.getAbsolutePath();
    }

    /**
     * The path of fileName in folder under the external storage root; the folder is created.
     */
    public static String obtainFilePath(Context context, String folder, String fileName) {
        File dir = new File(getSDPath(context, false), folder);
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public static boolean isFolderExist(String path) {
        return new File(path).isDirectory();
    }

    public static String readFileSdcardFile(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeFileSdcardFile(String path, String content, boolean append) throws IOException {
        OutputStream out = new FileOutputStream(path, append);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * A reversible encoding of the text (Base64 of its bytes with the bits of each byte inverted).
     */
    public static String encrypt(String text) throws IOException {
        byte[] data = text.getBytes("UTF-8");
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ~data[i];
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws IOException {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ~data[i];
        }
        return new String(data, "UTF-8");
    }

    /**
     * Writes the bitmap as a PNG under the external storage root, where the FileProvider shares it.
     */
    public static File saveBitmapFile(Context context, Bitmap bitmap) throws IOException {
        File file = new File(obtainFilePath(context, "sysgem", "share_" + System.nanoTime() + ".png"));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}

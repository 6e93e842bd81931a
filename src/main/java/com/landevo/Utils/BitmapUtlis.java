/*
 * Reads a whole file into memory and returns its bytes as Base64 text.
 */
package com.landevo.Utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理
 */
public class BitmapUtlis {

    /**
     * The file's bytes as one line of Base64 with no line breaks; "" when the file cannot be read.
     */
    public static String imageFileToBase64(String path) {
        // Declared outside the try so the finally block can close the stream; it stays null when
        // the file cannot be opened.
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable path also ends here, since FileNotFoundException is an
            // IOException.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

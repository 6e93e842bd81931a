/*
 * Copies one file byte for byte through a 4 KB buffer, creating the target's folders first.
 */
package com.landevo.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 复制文件，目标文件已存在时覆盖，目标目录不存在时创建。失败只打印异常
     */
    public static void copyFile(String oldPath, String newPath) {
        File target = new File(newPath);
        File parent = target.getParentFile();
        // If mkdirs fails, opening the target below throws and the copy ends in the catch block.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldPath);
            // FileOutputStream truncates an existing target, so a shorter source leaves no old
            // bytes behind.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even after a failed copy; in is still null when the source
            // could not be opened.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * File-system helpers that read a whole file as UTF-8 text, copy through FileChannels, delete a
 * file or a directory tree, and write a Bitmap as JPEG.
 */
package com.weldario.mark.common.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    public static String getJsonFromSD(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static void fileChannelCopy(File from, File to) {
        // Creates the target's parent directories first; copy errors are printed and swallowed, so
        // callers cannot tell success from failure.
        to.getParentFile().mkdirs();
        try (FileChannel in = new FileInputStream(from).getChannel();
             FileChannel out = new FileOutputStream(to).getChannel()) {
            // Asks for the source's full length starting at position 0 in one transferTo call.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(File file) {
        // Children are deleted depth-first so the directory is empty when its own delete runs; the
        // return value reflects only that top-level delete.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static File saveBitmapToFile(Bitmap bitmap, File dir, String fileName) {
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always JPEG at quality 90, whatever extension fileName has; the File is returned
            // even when writing failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}

/*
 * Writes strings or byte arrays into fresh temporary files from FileManager and returns their
 * absolute paths, or null when a step fails. Base64Util wraps Android's Base64 with DEFAULT flags.
 */
package sk.solnevik.communicationservice.api.misc;

import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class Helper {
    /**
     * Text is encoded as cp1250, so characters outside that code page cannot round-trip.
     */
    public static String stringToFile(String text) {
        FileManager fileManager = FileManager.getInstance();
        BufferedWriter writer = null;
        boolean st = true;

        File file = fileManager.generateFile();

        if (file == null) return null;

        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "cp1250"));
            writer.write(text);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                // Closing flushes the BufferedWriter, so a failure here means the file may be
                // incomplete; it is deleted and null is returned.
                if (writer != null) writer.close();
            } catch (IOException e) {
                file.delete();
                st = false;
            }
        }

        if (!st) return null;

        return file.getAbsolutePath();
    }

    public static String byteArrayToFile(byte[] data) {
        FileManager fileManager = FileManager.getInstance();
        BufferedOutputStream bos = null;
        boolean st = true;
        File file = fileManager.generateFile();

        if (file == null) return null;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The bytes are written unchanged, and the flush pushes them out before close.
            bos.write(data);
            bos.flush();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                // A failed close deletes the file, just as in stringToFile.
                file.delete();
                st = false;
            }
        }

        if (!st) return null;

        return file.getAbsolutePath();
    }

    public static class Base64Util {
        public static String encodeToString(byte[] input) {
            // DEFAULT breaks the output into lines of 76 characters.
            return Base64.encodeToString(input, Base64.DEFAULT);
        }

        public static byte[] decodeFromString(String input) {
            // Malformed input makes Android's decoder throw IllegalArgumentException.
            return Base64.decode(input, Base64.DEFAULT);
        }

        /**
         * Returns one array per string in the same order; one malformed entry aborts the whole
         * call.
         */
        public static List<byte[]> decodeFromList(List<String> list) {
            List<byte[]> decoded = new ArrayList<byte[]>();

            for (String s : list) {
                decoded.add(decodeFromString(s));
            }

            return decoded;
        }
    }
}

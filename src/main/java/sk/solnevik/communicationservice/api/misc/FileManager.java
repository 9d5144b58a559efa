/*
 * Creates empty, uniquely named temporary files in a fixed directory on external storage. Each
 * name combines a process-wide sequence number with a random number from 0 to 9999. A file already
 * holding the same name is deleted first, and each failed step returns null.
 */
package sk.solnevik.communicationservice.api.misc;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public class FileManager {

    /**
     * Computed once, when the class is loaded.
     */
    private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Bowa/LCS/";

    private static FileManager fileManager;
    private int counter;
    private Random random;

    private FileManager() {
        counter = 0;
        random = new Random(System.currentTimeMillis());
    }

    public static FileManager getInstance() {
        if (fileManager == null) {
            fileManager = new FileManager();
        }

        return fileManager;
    }

    /**
     * Returns null if the directory cannot be created, an old file cannot be deleted, or the new
     * file cannot be created.
     */
    File generateFile() {
        int sequenceNumber = getAndIncCounter();
        int randomNumber = random.nextInt(10000);

        // If the whole directory structure doesn't exist, create it
        boolean rt;
        File root = new File(path);
        if (!root.exists()) {
            rt = root.mkdirs();
            if (!rt) return null;
        }

        // For example, counter 5 and random 42 give lcs_tmp_5_42.lcs.
        String name = String.format(Locale.ENGLISH, "lcs_tmp_%d_%d.lcs", sequenceNumber, randomNumber);

        File f = new File(root, name);

        // If file already exists, try delete it
        if (f.exists()) {
            rt = f.delete();
            if (!rt) return null;
        }

        // Try to create new file
        try {
            rt = f.createNewFile();
        } catch (IOException e) {
            rt = false;
        }

        if (!rt) return null;

        return f;
    }

    /**
     * Synchronized so concurrent callers get distinct numbers. Values run from 0 to 0xFFFFFE:
     * after returning 0xFFFFFE the counter reaches 0xFFFFFF and resets to 0.
     */
    private synchronized int getAndIncCounter() {
        int tmp = counter;

        counter++;

        if (counter == 0xFFFFFF) {
            counter = 0;
        }

        return tmp;
    }
}

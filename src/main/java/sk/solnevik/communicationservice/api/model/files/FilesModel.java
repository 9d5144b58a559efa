/*
 * Reads and writes cp1250 text files in a directory. It reports each outcome through a listener
 * callback made before the method returns, instead of through return values or exceptions.
 * loadFileByName reads through getStringFromFile and convertStreamToString, while
 * writeStringAsFile creates only new files.
 */
package sk.solnevik.communicationservice.api.model.files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class FilesModel implements FilesModelContract {

    /**
     * Created when the class loads; getInstance always returns this one object, which holds no
     * state.
     */
    private static final FilesModel ourInstance = new FilesModel();

    public static FilesModel getInstance() {
        return ourInstance;
    }

    @Override
    public void loadFiles(final String path, final OnFilesLoadedListener listener) {
        ArrayList<String> fileNamesArrayList = new ArrayList<>();
        File folder = new File(path);
        // listFiles gives null when path is not a readable directory, which leads to
        // filesLoadingError; an empty directory yields an empty list instead.
        File[] list = folder.listFiles();
        if (list != null) {
            for (File f : list) {
                // Subdirectories are skipped, and names keep whatever order listFiles returns.
                if (f.isFile()) {
                    fileNamesArrayList.add(f.getName());
                }
            }
            listener.filesLoaded(fileNamesArrayList);
        } else {
            listener.filesLoadingError();
        }
    }

    @Override
    public void loadFileByName(String path, String fileName, OnFileLoadedListener listener) {
        // Plain concatenation, so path must end with a separator: "dir/" + "a.txt" reads
        // dir/a.txt. A directory yields "" and is reported through fileLoaded.
        String fileContent = getStringFromFile(path + fileName);
        if (fileContent != null) {
            listener.fileLoaded(fileContent);
        } else {
            listener.fileLoadingError();
        }
    }

    @Override
    public void writeStringAsFile(String path, String name, String content, OnStringWrittenListener listener) {
        File file = new File(path, name);
        // Existing files are never overwritten; the caller gets fileExists and nothing is written.
        if (file.exists()) {
            listener.fileExists();
            return;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(path, name)), "cp1250")) {
            out.write(content);
        } catch( IOException e) {
            listener.stringWritingError();
            return;
        }
        listener.stringWritten();
    }

    private static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "cp1250"));
        StringBuilder sb = new StringBuilder();
        String line;
        // process the Stream!
        while ((line = reader.readLine()) != null) {
            // readLine drops each line terminator and the platform separator is appended, so
            // "a\r\nb" becomes "a\nb\n" on Unix-like systems, with a trailing separator added.
            sb.append(line).append(System.lineSeparator());
        }
        reader.close();
        return sb.toString();
    }

    private static String getStringFromFile(String filePath) {
        FileInputStream fin = null;
        File fl = new File(filePath);
        if (fl.isDirectory()) {
            return "";
        }
        try {
            fin = new FileInputStream(fl);
            String ret = convertStreamToString(fin);
            //Make sure you close all streams.
            return ret;
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable file, becomes null, which
            // loadFileByName reports as fileLoadingError.
            return null;
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                //Failure to close without any action.
            }
        }
    }
}

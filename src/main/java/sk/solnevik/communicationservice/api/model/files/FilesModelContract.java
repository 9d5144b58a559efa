/*
 * Declares the file operations and the callback interfaces through which each operation reports
 * its result instead of returning it.
 */
package sk.solnevik.communicationservice.api.model.files;

import java.util.List;

public interface FilesModelContract {

    interface OnFilesLoadedListener {
        void filesLoaded(List<String> fileNamesArrayList);
        void filesLoadingError();
    }

    interface OnFileLoadedListener {
        void fileLoaded(String fileContent);
        void fileLoadingError();
    }

    interface OnStringWrittenListener {
        void stringWritten();
        void stringWritingError();
        /**
         * Signalled when the target file already exists, in place of writing it.
         */
        void fileExists();
    }

    void loadFiles(String path, OnFilesLoadedListener listener);

    void loadFileByName(String path, String fileName, OnFileLoadedListener listener);

    void writeStringAsFile(String path, String name, String content, OnStringWrittenListener listener);
}

/*
 * Checks the files model and the Helper utilities against the real file system under Robolectric.
 * The files model answers through listener callbacks, which are recorded as strings. A single
 * ordered list therefore captures listing, loading, writing, refusal to overwrite, and failures on
 * missing folders or files. The other tests cover writing text and bytes to generated files, and
 * the Base64 helper with lists and bad padding.
 */
package sk.solnevik.communicationservice.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sk.solnevik.communicationservice.api.api.Session;
import sk.solnevik.communicationservice.api.misc.Helper;
import sk.solnevik.communicationservice.api.model.Factory;
import sk.solnevik.communicationservice.api.model.files.FilesModelContract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FilesAndHelpersTest {

    /** Records each callback of the files model. */
    private static class Calls implements FilesModelContract.OnFilesLoadedListener, FilesModelContract.OnFileLoadedListener,
            FilesModelContract.OnStringWrittenListener {
        /**
         * Callback names with their payload, in arrival order; a list payload appears in its
         * toString form.
         */
        final List<String> calls = new ArrayList<>();

        public void filesLoaded(List<String> names) { calls.add("files:" + names); }
        public void filesLoadingError() { calls.add("filesError"); }
        public void fileLoaded(String content) { calls.add("file:" + content); }
        public void fileLoadingError() { calls.add("fileError"); }
        public void stringWritten() { calls.add("written"); }
        public void stringWritingError() { calls.add("writeError"); }
        public void fileExists() { calls.add("exists"); }
    }

    @Test
    public void filesModelListsLoadsAndWritesScripts() throws Exception {
        File folder = new File(Session.PEGAS_SCRIPT_WORKING_FOLDER);
        // A subfolder is created beside the script, and the listing still shows only receipt.txt,
        // so folders are left out of it.
        new File(folder, "archive").mkdirs();
        // Stored in cp1250 with CRLF line breaks; loading must decode cp1250 to give back the
        // accented characters.
        Files.write(new File(folder, "receipt.txt").toPath(), "ČAJ\r\nKÁVA".getBytes("cp1250"));
        FilesModelContract files = Factory.getFilesModel();
        Calls calls = new Calls();

        files.loadFiles(Session.PEGAS_SCRIPT_WORKING_FOLDER, calls);
        files.loadFiles(Session.PEGAS_SCRIPT_WORKING_FOLDER + "missing", calls);
        files.loadFileByName(Session.PEGAS_SCRIPT_WORKING_FOLDER, "receipt.txt", calls);
        files.loadFileByName(Session.PEGAS_SCRIPT_WORKING_FOLDER, "missing.txt", calls);
        files.writeStringAsFile(Session.PEGAS_SCRIPT_WORKING_FOLDER, "new.txt", "Šaláta", calls);
        // Writing again to an existing name reports fileExists instead of overwriting; the last
        // load still returns the first text.
        files.writeStringAsFile(Session.PEGAS_SCRIPT_WORKING_FOLDER, "new.txt", "SECOND", calls);
        // Writing into a folder that does not exist reports writeError.
        files.writeStringAsFile(Session.PEGAS_SCRIPT_WORKING_FOLDER + "missing", "new.txt", "X", calls);
        files.loadFileByName(Session.PEGAS_SCRIPT_WORKING_FOLDER, "new.txt", calls);

        String sep = System.lineSeparator();
        // Each loaded line, including an unterminated last one, ends with System.lineSeparator(),
        // so CRLF input comes back with the platform separator.
        assertEquals(Arrays.asList("files:[receipt.txt]", "filesError", "file:ČAJ" + sep + "KÁVA" + sep, "fileError",
                "written", "exists", "writeError", "file:Šaláta" + sep), calls.calls);
    }

    @Test
    public void helperWritesTextInCp1250AndBytesAsGiven() throws Exception {
        // stringToFile returns the path of a new file holding the text encoded in cp1250.
        String text = Helper.stringToFile("Žltý kôň");
        assertArrayEquals("Žltý kôň".getBytes("cp1250"), Files.readAllBytes(new File(text).toPath()));

        byte[] data = {0, 1, (byte) 0xFF};
        String bytes = Helper.byteArrayToFile(data);
        assertArrayEquals(data, Files.readAllBytes(new File(bytes).toPath()));
        // Both helpers write into the same folder, but each call gets its own file name.
        assertEquals(new File(text).getParent(), new File(bytes).getParent());
        assertNotEquals(text, bytes);
    }

    @Test
    public void base64EncodesAndDecodesListsAndRefusesBadInput() {
        byte[] data = "signature".getBytes();
        String encoded = Helper.Base64Util.encodeToString(data);
        // The encoder ends its output with a newline. The decoder accepts both that form and input
        // without one, such as AAE=, which decodes to the bytes 0 and 1.
        assertEquals("c2lnbmF0dXJl\n", encoded);
        List<byte[]> decoded = Helper.Base64Util.decodeFromList(Arrays.asList(encoded, "AAE="));
        assertArrayEquals(data, decoded.get(0));
        assertArrayEquals(new byte[]{0, 1}, decoded.get(1));
        try {
            // A lone trailing character is not valid Base64. One bad element makes the whole list
            // fail with IllegalArgumentException, even though the first element is valid.
            Helper.Base64Util.decodeFromList(Arrays.asList("AAE=", "A"));
            fail("bad padding is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}

/*
 * Runs LeakSuspectAsyncProcessor synchronously on histograms written to temporary files. Checks
 * the JSON it leaves behind, how it follows the local and remote storage settings, and that it
 * reports COMPLETED in each case.
 */
package com.renvalor.heaphero.parser;

import static org.junit.Assert.*;

import com.renvalor.entity.LocalStoragePosition;
import com.renvalor.entity.RemoteStoragePosition;
import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.heaphero.entity.UploadPosition;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.mat.snapshot.ISnapshot;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import storage.StorageServer;

public class LeakSuspectAsyncProcessorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a fresh instance per test, but followsStorageSettings reuses this object across
     * two runs, so DELETE is still set for the second one.
     */
    private HDMetaData metaData = new HDMetaData();

    private File run(String histogram) throws Exception {
        File local = new File(folder.getRoot(), "out/leak-suspect.json");
        metaData.setLocalLeakSuspectFilePath(local.getPath());
        metaData.setS3LeakSuspectFilePath("dumps/1/leak-suspect.json");
        Path file = folder.newFile().toPath();
        Files.writeString(file, histogram);
        // Calling run() directly keeps the job on the test thread, so its files and status are in
        // place when it returns.
        new LeakSuspectAsyncProcessor(metaData, ISnapshot.open(file), null).run();
        assertEquals(UploadPosition.COMPLETED, metaData.getHdFilesRemoteStatus().getIsLeakSuspectStoredRemotely());
        return local;
    }

    /**
     * Total bytes are 9000 + 600 + 500 = 10100, and HDAnalyzerImpl keeps a class when bytes × 10 ≥
     * total, so only [B qualifies (90000, against 6000 and 5000). The Total line matches no row,
     * and the module suffix is cut off the class name.
     */
    private static final String HISTOGRAM = " num  #instances  #bytes  class name (module)\n"
            + "   1:  7396  9000  [B (java.base@17.0.15)\n"
            + "   2:  479  600  [I (java.base@17.0.15)\n"
            + "   3:  1426  500  java.lang.Class\n"
            + "Total  9301  10100\n";

    @Test
    public void storesLeakSuspectsLocally() throws Exception {
        String json = Files.readString(run(HISTOGRAM).toPath());
        assertTrue(json, json.contains("\"[B\":9000"));
        assertFalse(json, json.contains("java.lang.Class"));
        assertFalse(json, json.contains("[I"));
    }

    @Test
    public void followsStorageSettings() throws Exception {
        metaData.getHdFilesRemoteStatus().setStoreLeakSuspectLocally(LocalStoragePosition.DELETE);
        assertFalse(run(HISTOGRAM).exists());

        File store = folder.newFolder();
        HttpServer server = StorageServer.start(0, store);
        // Port 0 lets the server pick a free port; storage.url is what StoreMan.getInstance reads.
        System.setProperty("storage.url", "http://localhost:" + server.getAddress().getPort());
        try {
            metaData.getHdFilesRemoteStatus().setStoreLeakSuspectRemotely(RemoteStoragePosition.UPLOAD);
            assertFalse(run(HISTOGRAM).exists());
            assertTrue(Files.readString(store.toPath().resolve("dumps/1/leak-suspect.json")).contains("\"[B\""));
        } finally {
            // Cleared so later tests write to local disk again.
            System.clearProperty("storage.url");
            server.stop(0);
        }
    }

    @Test
    public void emptySnapshotWritesNothing() throws Exception {
        // No rows means a zero total, so no file is written, yet the status still reads COMPLETED.
        assertFalse(run("Total 0 0\n").exists());
    }
}

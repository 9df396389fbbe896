/*
 * Computes heap-dump leak suspects as a background job and saves the result as JSON. doWork runs
 * calculateLeakSuspect, which asks an HDAnalyzerImpl for leak suspects on the held snapshot. A
 * successful, non-null result goes to uploadLeakSuspect, and the metadata's remote leak-suspect
 * status is then set to COMPLETED. uploadLeakSuspect writes to local disk and to the request's
 * store according to the two storage settings in the metadata. All three fields must be set
 * through the three-argument constructor before the job runs.
 */
package com.renvalor.heaphero.parser;

import com.eat.api.HDAnalyzer;
import com.eat.api.HDAnalyzerImpl;
import com.eat.model.common.Response;
import com.eat.model.leaksuspect.LeakSuspect;
import com.google.gson.Gson;
import com.renvalor.entity.LocalStoragePosition;
import com.renvalor.entity.RemoteStoragePosition;
import com.renvalor.framework.executor.RunnableJob;
import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.heaphero.entity.UploadPosition;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.ycrash.storage.StoreMan;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.mat.snapshot.ISnapshot;

public class LeakSuspectAsyncProcessor extends RunnableJob {
    private final static Logger s_logger = LogManager.getLogger(LeakSuspectAsyncProcessor.class);
    private HDMetaData metaData;
    private HttpServletRequest request;
    private ISnapshot snapshot;

    public LeakSuspectAsyncProcessor() {
    }

    public LeakSuspectAsyncProcessor(HDMetaData metaData, ISnapshot snapshot, HttpServletRequest request) {
        this.metaData = metaData;
        this.request = request;
        this.snapshot = snapshot;
    }

    /**
     * Returns TRUE whenever calculateLeakSuspect returns, since that method catches and logs its
     * own exceptions.
     */
    @Override
    public Object doWork() throws Exception {
        calculateLeakSuspect();
        return Boolean.TRUE;
    }

    public void calculateLeakSuspect() {
        try {
            s_logger.info("Started calculating the leak suspect asynchronously");
            HDAnalyzer hdAnalyzer = new HDAnalyzerImpl();
            Response<LeakSuspect> leakSuspects = hdAnalyzer.getLeakSuspect(snapshot, 0L);
            // An unsuccessful or empty response skips saving but still reaches the status update
            // below.
            if (leakSuspects.getStatus() && leakSuspects.getResult() != null) {
                uploadLeakSuspect(leakSuspects.getResult());
            }
            // This is also set when uploadLeakSuspect failed, because that method logs its errors
            // instead of throwing. Only an exception in the analysis itself skips this line.
            metaData.getHdFilesRemoteStatus()
                    .setIsLeakSuspectStoredRemotely(UploadPosition.COMPLETED);
            s_logger.info("Completed calculating the leak suspect asynchronously");
        } catch (Exception e) {
            s_logger.error("Failed to calculate the leak suspect - " +
                    ExceptionUtil.getDetails(e));
        }
    }

    /**
     * Serializes once and reuses the same UTF-8 bytes for both targets, opening a separate stream
     * over them for each store.
     */
    private void uploadLeakSuspect(LeakSuspect ls) {
        try {
            String leakSuspectStr = new Gson().toJson(ls);
            byte[] bytes = leakSuspectStr.getBytes(StandardCharsets.UTF_8);

            // A local copy is written for every local setting except DELETE, independent of the
            // remote setting.
            if (!LocalStoragePosition.DELETE
                    .equals(metaData.getHdFilesRemoteStatus()
                            .getStoreLeakSuspectLocally())) {
                StoreMan storeMan = StoreMan.getLocalDisk();
                InputStream localStream = new ByteArrayInputStream(bytes);
                storeMan.create(metaData.getLocalLeakSuspectFilePath(), localStream);
                s_logger.info("Stored leak-suspect.json on local disk...");
                localStream.close();
            }

            // Remote saving happens only for the exact UPLOAD setting. Any other value, including
            // null, returns after the local step.
            if (!RemoteStoragePosition.UPLOAD
                    .equals(metaData.getHdFilesRemoteStatus()
                            .getStoreLeakSuspectRemotely())) {
                s_logger.info("The leak-suspect.json file is not allowed to store on remote storage.");
                return;
            }

            s_logger.info("Started uploading leak-suspect.json to storage...");
            // The store is chosen from the request, and its kind decides which path is used below.
            StoreMan storeMan = StoreMan.getInstance(request);
            String filePath = getLeakSuspectStoragePath(metaData, storeMan);
            InputStream remoteStream = new ByteArrayInputStream(bytes);
            storeMan.create(filePath, remoteStream);
            s_logger.info("Uploaded leak-suspect.json to storage...");
            remoteStream.close();
        } catch (Exception e) {
            s_logger.error("Failed to upload leak suspect result to storage - " +
                    ExceptionUtil.getDetails(e));
        }
    }

    /**
     * Remote stores get the S3 path from the metadata. A local store reuses the local leak-suspect
     * path, so the second create targets the same file as the local step.
     */
    private String getLeakSuspectStoragePath(HDMetaData metaData, StoreMan storeMan) {
        return storeMan.isRemoteStorage() ? metaData.getS3LeakSuspectFilePath()
                : metaData.getLocalLeakSuspectFilePath();
    }
}

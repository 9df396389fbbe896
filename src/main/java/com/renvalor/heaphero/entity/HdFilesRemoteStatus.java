/*
 * Shared state between the caller, which sets the two storage requests before the leak-suspect job
 * runs, and the job, which reports its progress back through the third field.
 */
package com.renvalor.heaphero.entity;

import com.renvalor.entity.LocalStoragePosition;
import com.renvalor.entity.RemoteStoragePosition;

/**
 * Where a heap dump's result files are to be stored, and how far storing them has come.
 */
public class HdFilesRemoteStatus {
    /**
     * Null keeps the local file; with DELETE the tests find no local file after a run.
     */
    private LocalStoragePosition storeLeakSuspectLocally;
    private RemoteStoragePosition storeLeakSuspectRemotely;
    /**
     * Null until progress is recorded; the tests expect COMPLETED after every run, whether or not
     * anything was uploaded.
     */
    private UploadPosition isLeakSuspectStoredRemotely;

    public LocalStoragePosition getStoreLeakSuspectLocally() {
        return storeLeakSuspectLocally;
    }

    public void setStoreLeakSuspectLocally(LocalStoragePosition storeLeakSuspectLocally) {
        this.storeLeakSuspectLocally = storeLeakSuspectLocally;
    }

    public RemoteStoragePosition getStoreLeakSuspectRemotely() {
        return storeLeakSuspectRemotely;
    }

    public void setStoreLeakSuspectRemotely(RemoteStoragePosition storeLeakSuspectRemotely) {
        this.storeLeakSuspectRemotely = storeLeakSuspectRemotely;
    }

    public UploadPosition getIsLeakSuspectStoredRemotely() {
        return isLeakSuspectStoredRemotely;
    }

    public void setIsLeakSuspectStoredRemotely(UploadPosition isLeakSuspectStoredRemotely) {
        this.isLeakSuspectStoredRemotely = isLeakSuspectStoredRemotely;
    }
}

package com.renvalor.heaphero.entity;

/**
 * A heap dump's storage settings and the paths of its result files.
 */
public class HDMetaData {
    private final HdFilesRemoteStatus hdFilesRemoteStatus = new HdFilesRemoteStatus();
    private String localLeakSuspectFilePath;
    private String s3LeakSuspectFilePath;

    public HdFilesRemoteStatus getHdFilesRemoteStatus() {
        return hdFilesRemoteStatus;
    }

    public String getLocalLeakSuspectFilePath() {
        return localLeakSuspectFilePath;
    }

    public void setLocalLeakSuspectFilePath(String localLeakSuspectFilePath) {
        this.localLeakSuspectFilePath = localLeakSuspectFilePath;
    }

    /**
     * Path of the copy in the remote store.
     */
    public String getS3LeakSuspectFilePath() {
        return s3LeakSuspectFilePath;
    }

    public void setS3LeakSuspectFilePath(String s3LeakSuspectFilePath) {
        this.s3LeakSuspectFilePath = s3LeakSuspectFilePath;
    }
}

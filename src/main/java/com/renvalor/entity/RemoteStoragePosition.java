package com.renvalor.entity;

/**
 * Whether a result is sent to remote storage; null does not send it.
 */
public enum RemoteStoragePosition {
    UPLOAD
}

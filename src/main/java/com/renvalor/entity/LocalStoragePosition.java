package com.renvalor.entity;

/**
 * Whether a result is kept on local disk; null keeps it.
 */
public enum LocalStoragePosition {
    DELETE
}

package com.renvalor.heaphero.entity;

/**
 * Progress of storing a result.
 */
public enum UploadPosition {
    COMPLETED
}

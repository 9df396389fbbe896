package com.renvalor.fastthread.entity;

import java.util.Calendar;

/**
 * A thread dump that the parser has found the start of.
 */
public class ThreadDump {
    private String jvmType;
    private Calendar timestamp;

    public String getJVMType() {
        return jvmType;
    }

    public void setJVMType(String jvmType) {
        this.jvmType = jvmType;
    }

    public Calendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Calendar timestamp) {
        this.timestamp = timestamp;
    }
}

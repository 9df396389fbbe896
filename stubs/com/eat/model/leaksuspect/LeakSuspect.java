// Stand-in for the analyzer's leak-suspect result, which no registry here serves.
package com.eat.model.leaksuspect;

import java.util.Map;

public class LeakSuspect {
    private final long totalBytes;
    /** Bytes held by each suspect class, largest first. */
    private final Map<String, Long> suspects;

    public LeakSuspect(long totalBytes, Map<String, Long> suspects) {
        this.totalBytes = totalBytes;
        this.suspects = suspects;
    }
}

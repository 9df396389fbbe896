// Stand-in for the heap-dump analyzer, which no registry here serves: a suspect is each class
// that holds at least a tenth of the heap's bytes. The options are not used.
package com.eat.api;

import com.eat.model.common.Response;
import com.eat.model.leaksuspect.LeakSuspect;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.mat.snapshot.ISnapshot;

public class HDAnalyzerImpl implements HDAnalyzer {

    @Override
    public Response<LeakSuspect> getLeakSuspect(ISnapshot snapshot, long options) {
        final Map<String, Long> histogram = snapshot.getHistogram();
        final long totalBytes = histogram.values().stream().mapToLong(Long::longValue).sum();
        if (totalBytes == 0) {
            return new Response<>(false, null);
        }
        final Map<String, Long> suspects = new LinkedHashMap<>();
        histogram.entrySet().stream()
                 .filter(e -> e.getValue() * 10 >= totalBytes)
                 .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                 .forEach(e -> suspects.put(e.getKey(), e.getValue()));
        return new Response<>(true, new LeakSuspect(totalBytes, suspects));
    }
}

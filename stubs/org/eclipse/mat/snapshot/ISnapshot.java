// Stand-in for Eclipse Memory Analyzer's heap snapshot, which no registry here serves:
// it holds only a heap's class histogram.
package org.eclipse.mat.snapshot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface ISnapshot {

    /**
     * Bytes held by the instances of each class.
     */
    Map<String, Long> getHistogram();

    /**
     * Reads the rows "N: instances bytes class-name" that jmap -histo prints; other lines are skipped.
     */
    static ISnapshot open(Path histogramFile) throws IOException {
        final Pattern row = Pattern.compile("\\s*\\d+:\\s+\\d+\\s+(\\d+)\\s+(\\S+).*");
        final Map<String, Long> histogram = new LinkedHashMap<>();
        for (String line : Files.readAllLines(histogramFile)) {
            Matcher matcher = row.matcher(line);
            if (matcher.matches()) {
                histogram.merge(matcher.group(2), Long.parseLong(matcher.group(1)), Long::sum);
            }
        }
        return () -> histogram;
    }
}

/*
 * Command-line driver whose first argument picks the job. "threads FILE" feeds the file's lines
 * through NewThreadDumpParser and prints each dump it finds. Any other first argument runs the
 * leak-suspect job: it builds an HDMetaData from the histogram path and output folder, and turns
 * the DELETE and UPLOAD flags into its storage status. It then runs LeakSuspectAsyncProcessor on a
 * single-thread executor and prints the upload progress that results.
 */
package com.renvalor.example;

import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;
import com.renvalor.entity.LocalStoragePosition;
import com.renvalor.entity.RemoteStoragePosition;
import com.renvalor.fastthread.entity.ThreadDump;
import com.renvalor.fastthread.parser.NewThreadDumpParser;
import com.renvalor.heaphero.entity.HDMetaData;
import com.renvalor.heaphero.entity.HdFilesRemoteStatus;
import com.renvalor.heaphero.parser.LeakSuspectAsyncProcessor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.mat.snapshot.ISnapshot;

/**
 * Plays the caller's part. Usage: threads FILE | leaks HISTOGRAM DIR [DELETE] [UPLOAD]
 */
public class Example {

    public static void main(String[] args) throws Exception {
        if ("threads".equals(args[0])) {
            // The whole file is read up front; the peeking iterator lets parse look at the
            // following line before deciding whether to take it.
            final PeekingIterator<String> iterator = Iterators.peekingIterator(Files.readAllLines(Paths.get(args[1])).iterator());
            final NewThreadDumpParser parser = new NewThreadDumpParser();
            int count = 0;
            while (iterator.hasNext()) {
                // parse receives the current line and may consume more lines from the iterator, so
                // each pass advances by however many lines the call used; null means no dump
                // starts here.
                final ThreadDump threadDump = parser.parse(iterator.next(), iterator);
                if (threadDump != null) {
                    final Calendar timestamp = threadDump.getTimestamp();
                    System.out.println("Thread dump " + ++count + ": timestamp " + (timestamp == null ? "none" : timestamp.getTime())
                            + ", JVM type " + Objects.toString(threadDump.getJVMType(), "none"));
                }
            }
            System.out.println(count + " thread dump(s) found");
            return;
        }
        // the job's log tells where leak-suspect.json went
        System.setProperty("log4j2.level", "INFO");
        final HDMetaData metaData = new HDMetaData();
        // For "leaks heap.txt out" this gives out/leak-suspect.json locally and
        // heapdumps/heap.txt/leak-suspect.json remotely.
        metaData.setLocalLeakSuspectFilePath(Paths.get(args[2], "leak-suspect.json").toString());
        metaData.setS3LeakSuspectFilePath("heapdumps/" + Paths.get(args[1]).getFileName() + "/leak-suspect.json");
        final List<String> settings = Arrays.asList(args);
        final HdFilesRemoteStatus status = metaData.getHdFilesRemoteStatus();
        if (settings.contains("DELETE")) {
            status.setStoreLeakSuspectLocally(LocalStoragePosition.DELETE);
        }
        if (settings.contains("UPLOAD")) {
            status.setStoreLeakSuspectRemotely(RemoteStoragePosition.UPLOAD);
        }
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        // get() blocks until the job ends, so the status printed below reflects the finished run;
        // it prints null if the job never set it.
        executor.submit(new LeakSuspectAsyncProcessor(metaData, ISnapshot.open(Paths.get(args[1])), null)).get();
        executor.shutdown();
        System.out.println("Status: " + status.getIsLeakSuspectStoredRemotely());
    }
}

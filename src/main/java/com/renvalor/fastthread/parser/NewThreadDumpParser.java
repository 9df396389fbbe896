/*
 * Recognises where a new thread dump begins in line-by-line dump text and creates an empty
 * ThreadDump for it. parse is the entry point. It tries parseDate on the current line. When that
 * yields a timestamp, it treats the peeked next line as the header and takes the JVM type from it
 * via parseJVMtype. Otherwise it tests the current line itself with isNewThreadDumpStart. Failures
 * are logged or swallowed and come back as false or null.
 */
package com.renvalor.fastthread.parser;

import com.google.common.collect.PeekingIterator;
import com.renvalor.fastthread.entity.ThreadDump;
import com.renvalor.util.ExceptionUtil;
import com.renvalor.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NewThreadDumpParser {
    private final static Logger s_logger = LogManager.getLogger(NewThreadDumpParser.class);
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Checks a line against a fixed set of header markers. The tests are case-sensitive except
     * "mixed mode):", "=== threads on" and "integration server thread dump", which lower-case the
     * line first. Lines rejected by StringUtil.isValid return false.
     */
    public static boolean isNewThreadDumpStart(final String line) {
        try {
            if (!StringUtil.isValid(line)) {
                return false;
            }

            // header lines written by the various JVMs and tools at the start of a thread dump
            return (line.toLowerCase().endsWith("mixed mode):")) ||
                    (line.indexOf("THREAD DUMP START") != -1) ||
                    (line.indexOf("Full thread dump") != -1) ||
                    (line.indexOf("Full Thread Dump") != -1) ||
                    (line.indexOf("FULL THREAD DUMP") != -1) ||
                    (line.indexOf("Thread dump triggered") != -1) ||
                    (line.indexOf("Attaching to process ID") != -1) ||
                    (line.indexOf("Dumped this Thread") != -1) ||
                    (line.startsWith("0SECTION")) ||
                    (line.indexOf(" JVM information:") != -1) ||
                    (line.startsWith("Thread Dump for PID")) ||
                    (line.trim()
                         .equals("Thread Dump")) ||
                    (line.toLowerCase()
                         .indexOf("=== threads on") != -1) ||
                    (line.toLowerCase()
                         .startsWith("integration server thread dump"));
        } catch (Exception e) {
            // Any exception while testing is logged and the line is treated as not being a header.
            s_logger.error("Failed to compute whether new Thread Dump started or not: " + ExceptionUtil.getDetails(e));
            return false;
        }
    }

    /**
     * Returns a ThreadDump only when a header is found, and null otherwise. The iterator is
     * advanced only in the timestamp case, and then only past the header line; in the plain case
     * the caller still owns the position.
     */
    public ThreadDump parse(String currentLine, final PeekingIterator<String> iterator) {
        try {
            //
            // parse the timestamp:
            //
            final Calendar timeStamp = parseDate(currentLine);
            String jvmType = null;
            if (timeStamp != null) {
                //
                // parse the JVM type:
                //
                currentLine = iterator.peek();
                jvmType = parseJVMtype(currentLine, iterator);
            }

            ThreadDump threadDump = null;
            // jvmType can be non-null only when a timestamp was found, so the else branch is taken
            // exactly when the current line held a timestamp.
            if ((timeStamp == null) && (jvmType == null)) {
                if (isNewThreadDumpStart(currentLine)) {
                    threadDump = new ThreadDump();
                }
            } else {
                // This is the same line already peeked for the JVM type, so the header must
                // directly follow the timestamp line.
                final String nextLine = iterator.peek();
                // On a match the header is consumed with iterator.next(), so the caller does not
                // read it again as a thread line.
                if (isNewThreadDumpStart(nextLine)) {
                    threadDump = new ThreadDump();
                    //
                    // set JVM type:
                    //
                    threadDump.setJVMType(jvmType);
                    //
                    // set time stamp value:
                    //
                    threadDump.setTimestamp(timeStamp);
                    //
                    // move the iterator one step forward:
                    //
                    iterator.next();
                }
            }
            return threadDump;
        } catch (Exception e) {
            s_logger.error("Failed to parse NewThreadDump " + ExceptionUtil.getDetails(e));
            return null;
        }
    }

    /**
     * Matches from the first "dddd-dd-" in the line through to the end of the line, so any text
     * before the date is skipped.
     */
    private static final Pattern PATTERN = Pattern.compile("\\d\\d\\d\\d-\\d\\d-.*");

    public static Calendar parseDate(final String currentLine) {
        try {
            if (!StringUtil.isValid(currentLine)) {
                return null;
            }
            Matcher matcher = PATTERN.matcher(currentLine);
            if (!matcher.find()) {
                return null;
            }

            // SimpleDateFormat.parse(String) reads from the start and ignores trailing text, so
            // the matched tail may carry more after the seconds. A value with a space between date
            // and time parses on the first try. A value with "T" there fails at the "T" and is
            // retried with the second format.
            final String dateStr = matcher.group();
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
            Date date;
            try {
                date = format.parse(dateStr);
            } catch (ParseException e) {
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                date = format.parse(dateStr);
            }
            // The result is a GregorianCalendar in the default time zone, the same zone the
            // formatter used. Any failure, including the retry, gives null.
            final Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    public static final String PREFIX = "Full thread dump Java HotSpot(TM) ";

    /**
     * Only HotSpot headers that start with PREFIX are accepted. For example, "Full thread dump
     * Java HotSpot(TM) 64-Bit Server VM (mixed mode):" yields "64-Bit Server VM (mixed mode)".
     */
    public String parseJVMtype(final String line, final PeekingIterator<String> iterator) {
        if (!StringUtil.isValid(line)) {
            return null;
        }
        if (!line.startsWith(PREFIX)) {
            return null;
        }
        // Starts right after the prefix and drops the last character, the ':' of a header
        // ending in "mixed mode):".
        return line.substring(PREFIX.length(), line.length() - 1);
    }

}

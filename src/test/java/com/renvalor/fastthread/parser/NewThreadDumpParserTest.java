/*
 * Pins down NewThreadDumpParser's contract. parse gets the current line plus the remaining lines
 * and opens a dump only when a "Full thread dump" header is involved. In these cases it consumes
 * at most the header that follows a timestamp line.
 */
package com.renvalor.fastthread.parser;

import static com.renvalor.fastthread.parser.NewThreadDumpParser.isNewThreadDumpStart;
import static org.junit.Assert.*;

import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;
import com.renvalor.fastthread.entity.ThreadDump;

import java.util.Calendar;

import org.junit.Test;

public class NewThreadDumpParserTest {
    private static final String HOTSPOT = "Full thread dump Java HotSpot(TM) 64-Bit Server VM (25.181-b13 mixed mode):";
    private final NewThreadDumpParser parser = new NewThreadDumpParser();

    private static PeekingIterator<String> lines(String... lines) {
        return Iterators.peekingIterator(Iterators.forArray(lines));
    }

    @Test
    public void recognisesHeaderLines() {
        assertTrue(isNewThreadDumpStart("Full thread dump OpenJDK 64-Bit Server VM (17.0.15 mixed mode, sharing):"));
        assertFalse(isNewThreadDumpStart("\"main\" #1 prio=5"));
        assertFalse(isNewThreadDumpStart(null));
        // Null and blank lines are rejected rather than throwing.
        assertFalse(isNewThreadDumpStart(" "));
    }

    @Test
    public void opensDumpAfterTimestampLine() {
        PeekingIterator<String> iterator = lines(HOTSPOT, "next");
        ThreadDump threadDump = parser.parse("2026-12-16 20:18:36", iterator);
        // The JVM type is the header's text after the vendor name, with the trailing colon
        // dropped.
        assertEquals("64-Bit Server VM (25.181-b13 mixed mode)", threadDump.getJVMType());
        assertEquals(20, threadDump.getTimestamp().get(Calendar.HOUR_OF_DAY));
        // Exactly one line, the header, was consumed.
        assertEquals("next", iterator.peek());
        // The ISO form with a T separator is parsed as well.
        assertEquals(5, parser.parse("2026-12-16T08:30:05", lines(HOTSPOT)).getTimestamp().get(Calendar.SECOND));
    }

    @Test
    public void bareHeaderConsumesNothing() {
        PeekingIterator<String> iterator = lines("next");
        // A header given as the current line still opens a dump, but with neither a timestamp nor
        // a JVM type.
        ThreadDump threadDump = parser.parse(HOTSPOT, iterator);
        assertNull(threadDump.getTimestamp());
        assertNull(threadDump.getJVMType());
        assertEquals("next", iterator.peek());
    }

    @Test
    public void noDumpWithoutHeader() {
        PeekingIterator<String> iterator = lines("\"main\" #1 prio=5");
        assertNull(parser.parse("2026-12-16 20:18:36", iterator));
        // A timestamp with no header after it leaves the following line unread for the next call.
        assertEquals("\"main\" #1 prio=5", iterator.peek());
        assertNull(parser.parse(" ", lines(HOTSPOT)));
        // A timestamp at the end of input yields null instead of failing.
        assertNull(parser.parse("2026-12-16 20:18:36", lines()));
    }
}

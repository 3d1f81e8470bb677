/*
 * Checks that ArrayMapSet's add, addAll and remove report whether the set changed, and that
 * MapUtils.mapOf keeps the last value for a repeated key and returns a map that rejects changes.
 * Also checks that IoUtils.copy returns the byte count and closes both streams, whether the copy
 * succeeds or a write throws.
 */
package com.google.android.gms.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class GmsUtilTest {

    @Test
    public void arrayMapSetReportsOnlyGrowth() {
        ArrayMapSet<String> set = new ArrayMapSet<>();
        // add is true only when the set grows; the second "a" is a duplicate.
        assertTrue(set.add("a"));
        assertFalse(set.add("a"));
        ArrayMapSet<String> other = new ArrayMapSet<>();
        other.add("a");
        // A set whose elements are all present adds nothing, so the result is false; once "b" is
        // in other, the result is true.
        assertFalse(set.addAll(other));
        other.add("b");
        assertTrue(set.addAll(other));
        assertFalse(set.addAll(Arrays.asList("a", "b")));
        // "b" is present but "c" is new, so the result is true and the set holds a, b and c.
        assertTrue(set.addAll(Arrays.asList("b", "c")));
        assertEquals(3, set.size());
        // remove reports whether the element was there.
        assertTrue(set.remove("c"));
        assertFalse(set.remove("c"));

        // The key "k" appears once and keeps the later value, 2.
        Map<String, Integer> map = MapUtils.mapOf("k", 1, "k", 2);
        assertEquals(1, map.size());
        assertEquals(Integer.valueOf(2), map.get("k"));
        try {
            // put must throw UnsupportedOperationException; if it succeeds, the test fails.
            map.put("x", 3);
            fail("map can be changed");
        } catch (UnsupportedOperationException expected) {
        }
    }

    /**
     * Records close and then throws from it, so the first copy returning its count shows that copy
     * does not pass a failing close on to the caller.
     */
    private static class Tracked extends ByteArrayOutputStream {
        boolean closed, failWrite;

        @Override
        public void write(byte[] b, int off, int len) {
            if (failWrite)
                throw new IllegalStateException("disk full");
            super.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            closed = true;
            throw new IOException("close fails");
        }
    }

    @Test
    public void copyCountsAndClosesBoth() throws Exception {
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) i;
        final boolean[] inClosed = {false};
        // ByteArrayInputStream's own close does nothing, so the override records the call in an
        // array the anonymous class can write to.
        ByteArrayInputStream in = new ByteArrayInputStream(data) {
            @Override
            public void close() {
                inClosed[0] = true;
            }
        };
        Tracked out = new Tracked();
        assertEquals(2500, IoUtils.copy(in, out));
        assertArrayEquals(data, out.toByteArray());
        assertTrue(inClosed[0] && out.closed);

        // a failing write still closes both streams
        inClosed[0] = false;
        // With no mark set, reset returns to the start of the data that the first copy read to its
        // end.
        in.reset();
        out = new Tracked();
        out.failWrite = true;
        try {
            IoUtils.copy(in, out);
            fail("write error swallowed");
        } catch (IllegalStateException expected) {
        }
        assertTrue(inClosed[0] && out.closed);
        // closeQuietly must accept null without throwing.
        IoUtils.closeQuietly(null);
    }
}

/*
 * Checks how SsdpMessage turns a packet's text into a header map, using packets shaped like the
 * receive loops' full 1024-byte buffers.
 */
package app.cast.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** SsdpMessage's parsing rules, on a packet as the receive loops hand it over (a 1024-byte buffer). */
public class SsdpMessageTest {
    /**
     * Copies the text into a zeroed 1024-byte buffer and keeps the packet length at 1024, so the
     * parser also sees the trailing zero bytes; text over 1024 UTF-8 bytes would make arraycopy
     * throw.
     */
    static DatagramPacket packet(String text) {
        byte[] buffer = new byte[1024];
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        return new DatagramPacket(buffer, buffer.length);
    }

    @Test
    public void namesAreUpperCasedValuesTrimmedAndOnlyEndedLinesKept() {
        // Mixed-case names, padded values, a repeated ST whose later value wins, a line without a
        // colon and an unterminated last line, all in one packet.
        SsdpMessage message = new SsdpMessage(packet("HTTP/1.1 200 OK\r\nlocation:  http://10.77.0.2:30001 \r\n"
                + "x-Name: A b\r\nST: first\r\nST: second\r\nno colon here\r\nUSN: uuid:1::urn:x"));
        assertEquals("http://10.77.0.2:30001", message.headers.get("LOCATION"));
        assertEquals("A b", message.headers.get("X-NAME"));
        assertEquals("second", message.headers.get("ST"));
        // The start line, a line without a colon and the last line without a line end are not stored.
        assertEquals(3, message.headers.size());

        // Bare LF line ends do as well; a packet without any line end has no headers.
        assertEquals("ssdp:byebye", new SsdpMessage(packet("NOTIFY * HTTP/1.1\nnts: ssdp:byebye\n\n")).headers.get("NTS"));
        assertTrue(new SsdpMessage(packet("NOTIFY * HTTP/1.1")).headers.isEmpty());
    }
}

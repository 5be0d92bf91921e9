/*
 * Parses a received datagram's bytes, decoded as UTF-8, into a map of header names to values. The
 * first line is skipped, and each later line that ends in CRLF or LF is split at its first colon.
 * The name is upper-cased and the value trimmed. Lines without a colon are ignored.
 */
package app.cast.receiver;

import java.net.DatagramPacket;
import java.nio.charset.Charset;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SsdpMessage {
    // Upper-cased header names mapped to their trimmed values.
    public final HashMap headers = new HashMap();

    public SsdpMessage(DatagramPacket packet) {
        byte[] data = packet.getData();
        String text = new String(data, Charset.forName("UTF-8"));
        // The first line is the request or status line; the header fields follow it.
        int separatorIndex = text.indexOf("\r\n");
        // A bare LF marks the end of the first line only when the text has no CRLF at all; with
        // neither, the map stays empty.
        Integer headerFieldsIndex = separatorIndex != -1 ? separatorIndex + 2 : null;
        if (headerFieldsIndex == null) {
            separatorIndex = text.indexOf("\n");
            headerFieldsIndex = separatorIndex != -1 ? separatorIndex + 1 : null;
            if (headerFieldsIndex == null) {
                return;
            }
        }
        int headerStartIndex = headerFieldsIndex;
        while (headerStartIndex < text.length()) {
            String header;
            // Each line ends at the next CRLF, or else at the next LF. A final fragment with no
            // line ending stops the loop and is dropped.
            int headerEndIndex = text.indexOf("\r\n", headerStartIndex);
            if (headerEndIndex != -1) {
                header = text.substring(headerStartIndex, headerEndIndex);
                headerStartIndex = headerEndIndex + 2;
            } else {
                headerEndIndex = text.indexOf("\n", headerStartIndex);
                if (headerEndIndex == -1) {
                    return;
                }
                header = text.substring(headerStartIndex, headerEndIndex);
                headerStartIndex = headerEndIndex + 1;
            }

            separatorIndex = header.indexOf(':');
            if (separatorIndex != -1) {
                String rawName = header.substring(0, separatorIndex);
                char[] charArray = rawName.toCharArray();
                int length = charArray.length;
                for (int j = 0; j < length; j++) {
                    char c = charArray[j];
                    // '{' is the character after 'z', so only 'a' to 'z' are shifted down by 32
                    // into upper case. For example, "Location" becomes "LOCATION".
                    if ('a' <= c && c < '{') {
                        c = (char) (c - 32);
                    }
                    charArray[j] = c;
                }
                String name = new String(charArray);
                String value = header.substring(separatorIndex + 1);
                // Strip characters up to ' ' from both ends of the value.
                int start = 0;
                int end = value.length() - 1;
                int startFound = 0;
                while (start <= end) {
                    // startFound switches the scan from moving start forward to moving end back. "
                    // x " gives "x", and an all-blank value leaves start past end, which gives an
                    // empty string.
                    boolean isBlank = Intrinsics.compare(value.charAt(startFound == 0 ? start : end), 32) <= 0;
                    if (startFound == 0) {
                        if (!isBlank) {
                            startFound = 1;
                        } else {
                            start++;
                        }
                    } else {
                        if (!isBlank) {
                            break;
                        }
                        end--;
                    }
                }
                // A header name that repeats keeps only the value from its last line.
                headers.put(name, value.subSequence(start, end + 1).toString());
            }
        }
    }
}

package app.cast.receiver;

import java.net.DatagramPacket;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Parses one SSDP datagram: the start line is skipped and every later "Name: value" line is
 * stored.
 */
public final class SsdpMessage {
    // Upper-cased header names mapped to their trimmed values.
    public final HashMap headers = new HashMap();

    static {
        Charset.forName("US-ASCII");
    }

    public SsdpMessage(DatagramPacket packet) {
        byte[] data = packet.getData();
        V5.g_2.d(data, "getData(...)");
        String s = new String(data, Charset.forName("UTF-8"));
        // The first line is the request or status line; the header fields follow it.
        int separatorIndex = b6.d_2.I(s, "\r\n", 0, 6);
        // A CRLF ending is tried first, then a bare LF; a packet with no line break at all leaves
        // headers empty.
        Integer headerFieldsIndex = separatorIndex != -1 ? separatorIndex + 2 : null;
        if (headerFieldsIndex == null) {
            separatorIndex = b6.d_2.I(s, "\n", 0, 6);
            headerFieldsIndex = separatorIndex != -1 ? separatorIndex + 1 : null;
            if (headerFieldsIndex == null) {
                return;
            }
        }
        int headerStartIndex = headerFieldsIndex;
        String request = s.substring(0, separatorIndex);
        V5.g_2.d(request, "substring(...)");
        // A last line with no line ending is never stored.
        while (headerStartIndex < s.length()) {
            String header;
            int headerEndIndex = b6.d_2.I(s, "\r\n", headerStartIndex, 4);
            if (headerEndIndex != -1) {
                header = s.substring(headerStartIndex, headerEndIndex);
                V5.g_2.d(header, "substring(...)");
                headerStartIndex = headerEndIndex + 2;
            } else {
                headerEndIndex = b6.d_2.I(s, "\n", headerStartIndex, 4);
                if (headerEndIndex == -1) {
                    return;
                }
                header = s.substring(headerStartIndex, headerEndIndex);
                V5.g_2.d(header, "substring(...)");
                headerStartIndex = headerEndIndex + 1;
            }

            separatorIndex = b6.d_2.H(header, ':', 0, 6);
            if (separatorIndex != -1) {
                String rawName = header.substring(0, separatorIndex);
                V5.g_2.d(rawName, "substring(...)");
                char[] charArray = rawName.toCharArray();
                V5.g_2.d(charArray, "toCharArray(...)");
                int length = charArray.length;
                for (int j = 0; j < length; j++) {
                    char c = charArray[j];
                    // Only ASCII a to z are upper-cased ('{' follows 'z'), so "usn" becomes "USN"
                    // and other characters stay unchanged.
                    if ('a' <= c && c < '{') {
                        c = (char) (c + -32);
                    }
                    charArray[j] = c;
                }
                String name = new String(charArray);
                String value = header.substring(separatorIndex + 1);
                V5.g_2.d(value, "substring(...)");
                // Strip characters up to ' ' from both ends of the value.
                int start = 0;
                int end = value.length() - 1;
                int startFound = 0;
                while (start <= end) {
                    // Characters up to and including ' ' count as blank, as String.trim treats
                    // them.
                    boolean isBlank = V5.g_2.f(value.charAt(startFound == 0 ? start : end), 32) <= 0;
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
                // A repeated header name overwrites the earlier value.
                headers.put(name, value.subSequence(start, end + 1).toString());
            }
        }
    }
}

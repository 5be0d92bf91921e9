/*
 * Serializable value describing one media item: its URL, media and MIME type, poster and title,
 * start offset, request headers, CORS settings, subtitle, and whether next and previous items
 * exist.
 */
package app.cast.receiver;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class MediaInfo implements Serializable {
    public final boolean hasNext;
    public final boolean corsOn;
    public final String corsServer;
    /**
     * A LinkedHashMap keeps header insertion order and is serializable; the constructor stores the
     * caller's map itself, so later changes to that map show here.
     */
    public final LinkedHashMap<String, String> headers;
    public final String poster;
    public final MediaType mediaType;
    public final String mimeType;
    public final boolean hasPrevious;
    /**
     * Not final: startPosition and subtitle are the only fields that can change after
     * construction.
     */
    public long startPosition;
    public String subtitle;
    public final String title;
    public final String url;

    public MediaInfo(String url, MediaType mediaType, String mimeType, String poster, String title, long startPosition, LinkedHashMap headers, boolean corsOn, String corsServer, String subtitle, boolean hasNext, boolean hasPrevious) {
        this.url = url;
        this.mediaType = mediaType;
        this.mimeType = mimeType;
        this.poster = poster;
        this.title = title;
        this.startPosition = startPosition;
        this.headers = headers;
        this.corsOn = corsOn;
        this.corsServer = corsServer;
        this.subtitle = subtitle;
        this.hasNext = hasNext;
        this.hasPrevious = hasPrevious;
    }

    @Override
    public final String toString() {
        // Omits poster, hasNext and hasPrevious. url and mimeType are quoted; title is not.
        return "MediaInfo(url='" + this.url + "', mediaType=" + this.mediaType + ", mimeType='" + this.mimeType + "', title=" + this.title + ", startPosition=" + this.startPosition + ", headers=" + this.headers + ", corsOn=" + this.corsOn + ", corsServer=" + this.corsServer + ", subtitle=" + this.subtitle + ")";
    }
}

package app.cast.receiver;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Serializable with no declared serialVersionUID, so field changes alter the computed id. headers
 * keeps insertion order.
 */
public final class MediaInfo implements Serializable {
    public final boolean cacheable;
    public final boolean corsOn;
    public final String corsServer;
    public final LinkedHashMap<String, String> headers;
    public final String label;
    public final MediaType mediaType;
    public final String mimeType;
    public final boolean secure;
    /**
     * Only startPosition and subtitle can change after construction.
     */
    public long startPosition;
    public String subtitle;
    public final String title;
    public final String url;

    public MediaInfo(String url, MediaType mediaType, String mimeType, String label, String title, long startPosition, LinkedHashMap headers, boolean corsOn, String corsServer, String subtitle, boolean cacheable, boolean secure) {
        super();
        this.url = url;
        this.mediaType = mediaType;
        this.mimeType = mimeType;
        this.label = label;
        this.title = title;
        this.startPosition = startPosition;
        this.headers = headers;
        this.corsOn = corsOn;
        this.corsServer = corsServer;
        this.subtitle = subtitle;
        this.cacheable = cacheable;
        this.secure = secure;
    }

    @Override
    public final String toString() {
        // Omits label, cacheable and secure. url and mimeType are quoted; title is not.
        return "MediaInfo(url='" + this.url + "', mediaType=" + this.mediaType + ", mimeType='" + this.mimeType + "', title=" + this.title + ", startPosition=" + this.startPosition + ", headers=" + this.headers + ", corsOn=" + this.corsOn + ", corsServer=" + this.corsServer + ", subtitle=" + this.subtitle + ")";
    }
}

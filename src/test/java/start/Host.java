/*
 * Adds what Robolectric lacks for the start. It registers fake H.264 and AAC decoders, gives each
 * PlayerView's player a small image-backed surface, copies a directory's files so they last
 * between runs, and serves picked files read-only through a content provider. The codecs must be
 * added before a player looks for decoders. giveSurfaces only walks the current view tree, so
 * newly shown PlayerViews need another call. SURFACES holds each player weakly, so its ImageReader
 * can go once the player does.
 */
package start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/** For the start, the host's part that Robolectric lacks: decoders, video surfaces, saved files, a document provider. */
public final class Host {
    /** Robolectric has no media decoders: a pass-through H.264 one and a silent AAC one. */
    static void addCodecs() {
        for (String mime : new String[] {"video/avc", "audio/mp4a-latm"}) {
            MediaFormat f = new MediaFormat();
            f.setString(MediaFormat.KEY_MIME, mime);
            // Each codec reports its MIME type; video also reports one color format and one H.264
            // profile and level.
            var b = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(f);
            boolean video = mime.startsWith("video");
            // This profile level is built for both codecs but attached only to the video one.
            CodecProfileLevel l = new CodecProfileLevel();
            l.profile = CodecProfileLevel.AVCProfileHigh;
            l.level = CodecProfileLevel.AVCLevel52;
            if (video) b.setColorFormats(new int[] {0x7f420888}).setProfileLevels(new CodecProfileLevel[] {l}); // YUV420Flexible
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(mime).setCapabilities(b.build()).build());
            // Input and output buffers are 1 << 20 bytes, 1 MiB each.
            ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, new ShadowMediaCodec.CodecConfig.Codec() {
                int frame = 2; // bytes of one 16-bit PCM frame: 1024 frames (one AAC frame) per input
                @Override public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int flags) {
                    // The frame size follows the configured channel count: stereo gives 4 bytes,
                    // so each input yields 4096 bytes of PCM.
                    frame = 2 * f.getInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
                }
                @Override public void process(ByteBuffer in, ByteBuffer out) {
                    // Video input is passed through unchanged. Audio input is dropped and replaced
                    // by a freshly allocated buffer, which is all zeros, so the sound is silent.
                    out.put(video ? in : ByteBuffer.allocate(1024 * frame));
                }
            }));
        }
    }

    /** A device gives a shown PlayerView a surface; Robolectric's SurfaceView has none, so the video size stays 0. */
    static void giveSurfaces(View v) {
        Player p = v instanceof PlayerView ? ((PlayerView) v).getPlayer() : null;
        // The containsKey check keeps one surface per player across repeated walks.
        if (p != null && !SURFACES.containsKey(p)) {
            // A 16 by 16 RGBA reader holding at most 2 images.
            SURFACES.put(p, ImageReader.newInstance(16, 16, PixelFormat.RGBA_8888, 2));
            p.setVideoSurface(SURFACES.get(p).getSurface());
        }
        // Recurses into every child, so a PlayerView nested at any depth is found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) giveSurfaces(((ViewGroup) v).getChildAt(i));
    }

    private static final Map<Player, ImageReader> SURFACES = new WeakHashMap<>();

    /** The app's files (shared_prefs) live on between runs, as on a device. */
    static void copy(Path from, Path to) throws IOException {
        // A missing or non-directory source copies nothing.
        if (!Files.isDirectory(from)) return;
        Files.createDirectories(to);
        try (DirectoryStream<Path> d = Files.newDirectoryStream(from)) {
            // Only direct entries are copied, so a subdirectory arrives empty; existing targets
            // are overwritten.
            for (Path f : d) Files.copy(f, to.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** content://start.files/PATH: the files `pick` hands to the app. */
    public static class PickedFiles extends ContentProvider {
        @Override public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(u.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Returning true reports the provider as ready; the other operations return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}

/*
 * Exercises CastPlayerFragment through the SenderSessionTest session. serve answers the image
 * paths from the local server, and loadImage queues a loadMedia image command and waits for the
 * image screen. Each test then checks the layout, zoom and rotation, or the posts the screen sends
 * back. The images are PNGs drawn in memory, so the sizes the test asserts come straight from the
 * numbers passed to png.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import layouts.CastPlayerBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The image screen through a session with a local sender on 127.0.0.1 that serves
 * PNGs made here: one larger than the screen, one small, and a 404.
 */
@RunWith(RobolectricTestRunner.class)
public class CastPlayerFragmentTest extends SenderSessionTest {
    @Override
    protected boolean serve(HttpExchange exchange, String path) throws IOException {
        // Returns true only for the two paths it answers; every other path returns false and is
        // left to the base class.
        if (path.equals("/big.png") || path.equals("/small.png")) {
            send(exchange, 200, path.equals("/big.png") ? png(2000, 1500) : png(40, 30));
            return true;
        }
        if (path.equals("/missing.png")) {
            try {
                Thread.sleep(500); // answered late, so the image screen is up before its 404
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** A PNG, red on the left half and blue on the right. */
    private static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // For width 40, columns 0 to 19 are red and 20 to 39 are blue.
                image.setRGB(x, y, x < width / 2 ? 0xFF0000 : 0x0000FF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private CastPlayerBinding loadImage(String file) throws Exception {
        commands.add("{\"cmd\":\"loadMedia\",\"media\":\"image\",\"url\":\"" + base + file
                + "\",\"mimeType\":\"image/png\"}");
        // current() is checked until the loadMedia command has replaced the screen with
        // CastPlayerFragment.
        waitFor("image screen", () -> current() instanceof CastPlayerFragment);
        return ((CastPlayerFragment) current()).binding;
    }

    @Test
    public void loadMediaShowsTheImageFittedAndPostsPlaying() throws Exception {
        CastPlayerBinding binding = loadImage("/big.png");
        waitFor("image shown", () -> binding.artwork.getDrawable() != null);
        waitFor("state playing", () -> posted("state", "big.png\",\"state\":\"playing\"}"));
        assertEquals(View.GONE, binding.progressBar.getVisibility());
        int width = binding.imageContainer.getWidth();
        int height = binding.imageContainer.getHeight();
        // The 2000×1500 image is scaled down to the container, so the container width lies between
        // 0 and 2000 and the artwork takes the container's size.
        assertTrue(width > 0 && width < 2000);
        assertEquals(width, binding.artwork.getLayoutParams().width);
        assertEquals(height, binding.artwork.getLayoutParams().height);
        // The layout params are set before the view is measured, so the test waits for the real
        // width before asking for media info.
        waitFor("laid out", () -> binding.artwork.getWidth() == width);
        commands.add("{\"cmd\":\"getMedia\"}");
        // The media post reports the displayed size, which is the container's width and height,
        // not the image's 2000×1500.
        waitFor("media info", () -> posted("media", "\"width\":" + width + ",\"height\":" + height));
    }

    @Test
    public void zoomAndRotationChangeTheImageAndStopLeaves() throws Exception {
        CastPlayerBinding binding = loadImage("/small.png");
        // The small 40×30 image is not scaled up, so it starts at its own size.
        waitFor("small image laid out at its size", () -> binding.artwork.getWidth() == 40);
        assertEquals(30, binding.artwork.getHeight());
        commands.add("{\"cmd\":\"zoom\",\"scale\":0.5}");
        // After zoom 0.5 the image is 60×45, which is 1.5 times its 40×30 size.
        waitFor("zoomed", () -> binding.artwork.getWidth() == 60 && binding.artwork.getHeight() == 45);
        commands.add("{\"cmd\":\"rotateCW\"}");
        waitFor("turned clockwise", () -> binding.artwork.getRotation() == 90f);
        commands.add("{\"cmd\":\"rotateCCW\"}");
        // Each rotate command turns 90 degrees from the current angle: CW gives 90, CCW brings it
        // back to 0, and another CCW gives -90.
        waitFor("turned back", () -> binding.artwork.getRotation() == 0f);
        commands.add("{\"cmd\":\"rotateCCW\"}");
        waitFor("turned counter-clockwise", () -> binding.artwork.getRotation() == -90f);
        commands.add("{\"cmd\":\"stop\"}");
        waitFor("waiting screen", () -> current() instanceof DemoModeFragment);
    }

    @Test
    public void aMissingImagePostsErrorAndShowsTheWaitingScreen() throws Exception {
        loadImage("/missing.png");
        // The late 404 must produce an error post with code -2 and then the waiting screen.
        waitFor("error -2", () -> posted("error", "\"code\":-2"));
        waitFor("waiting screen", () -> current() instanceof DemoModeFragment);
    }
}

/*
 * Builds the default renderers but switches the text renderer to legacy subtitle decoding: after
 * the parent adds its text renderers, the last one in the list is cast to TextRenderer and
 * experimentalSetLegacyDecodingEnabled(true) is called on it.
 */
package app.player

import android.content.Context
import android.os.Looper
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.text.TextRenderer

class SubtitleRendererFactory(context: Context) : DefaultRenderersFactory(context) {

    override fun buildTextRenderers(
        context: Context,
        output: TextOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) {
        super.buildTextRenderers(context, output, outputLooper, extensionRendererMode, out)
        ((out.last()) as TextRenderer).apply {
            experimentalSetLegacyDecodingEnabled(true)
        }
    }
}

/*
 * Plays one MediaInfo in an ExoPlayer inside a fragment and reports its state to remote
 * controllers. setUpPlayer builds the track selector and player when they are missing, then goes
 * through bindMediaInfo to prepareMediaSource. That method picks an upstream source (content
 * resolver or OkHttp, an optional DASH wrapper, an optional disk cache), wraps it as a DASH, HLS
 * or progressive source, merges any side-loaded subtitle and prepares at mediaInfo.startPosition.
 * Commands arrive as view-model events that onCreate routes, each with its own action code, to
 * PlayerActionHandler; state goes back out through refreshTrackList and reportPlaybackPosition to
 * ControlMessages. release drops the player, its selector, the cache and the session, and saves
 * the position so the next setUpPlayer resumes there.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.Helpers
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSourceFactory
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.SingleSampleMediaSource
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.session.MediaSession
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBindings

import app.settings.UserPreferences
import androidx.media3.exoplayer.util.DebugTextViewHelper
import databinding.CustomControlsBinding
import viewbinding.PlaybackBinding
import app.discovery.ControlMessages
import app.discovery.PlaybackState

import com.bumptech.glide.Glide
import com.garvelin.cast.receiver.connected.ConnectedActivity
import com.garvelin.cast.receiver.connected.TimeBar
import app.cast.receiver.MediaInfo
import app.cast.receiver.NetworkHelper
import app.cast.receiver.Track
import app.cast.receiver.TrackType

import java.io.File
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient

import org.json.JSONObject

class PlaybackFragment : Fragment() {
    /**
     * Set in setUpPlayer to whether mediaInfo carries a non-empty side-loaded subtitle URL.
     */
    @JvmField
    var hasSubtitles = false
    /**
     * The DebugTextViewHelper currently writing to binding.debugInfo, or null when the overlay is
     * off or no player existed at the last update.
     */
    var debugInfoUpdater: DebugTextViewHelper? = null
    /**
     * Set in onCreateView, so setUpPlayer and bindMediaInfo must not run before the view exists.
     */
    lateinit var customControls: CustomControlsBinding
    /**
     * Scoped to this fragment in onCreate; its viewModelScope runs the setUpPlayer coroutines
     * launched from onStart and onResume.
     */
    lateinit var viewModel: PlayerControlViewModel
    lateinit var binding: PlaybackBinding
    /**
     * Assigned from the MEDIA_INFO_ARG argument in onCreate, so the fragment must be created with
     * arguments that carry it. release writes the last position back into startPosition.
     */
    lateinit var mediaInfo: MediaInfo
    /**
     * From the IN_DEMO_MODE argument; on API 26 and up it makes the play/pause container and frame
     * unfocusable.
     */
    var inDemoMode: Boolean = false
    /**
     * setUpPlayer clears it to false before each media bind.
     */
    @JvmField
    var initialized = false
    /**
     * Null until setUpPlayer builds it and again after release or releasePlayer; most methods
     * below do nothing when it is null.
     */
    @JvmField
    var player: ExoPlayer? = null

    /**
     * Holds the SimpleCache made by createCache. releasePlayer releases it, and it
     * is null whenever playback is uncached.
     */
    var mediaCache: SimpleCache? = null
    /**
     * Built at most once per player by setUpMediaSession; release releases and nulls it, so the
     * next resume builds a fresh one.
     */
    var mediaSession: MediaSession? = null

    /**
     * Handed to the player builder, so each player has exactly this selector; release nulls it
     * along with the player, and selectTrack and disableSubtitles change its parameters.
     */
    @JvmField
    var trackSelector: DefaultTrackSelector? = null
    /**
     * One OkHttpClient, built on the first remote load and shared by every later remote source of
     * this fragment.
     */
    val httpClient: OkHttpClient by lazy { OkHttpClient() }
    /**
     * The AspectRatioFrameLayout resize modes in a fixed order, with fit first.
     */
    val resizeModes = listOf(
        AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
        AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
    )
    /** The one listener of this fragment, so a reload does not add another. */
    val playerEventListener = PlayerEventListener(this)

    /**
     * Creates the player if needed, loads the current media and wires the custom controls
     */
    suspend fun setUpPlayer(forceSetUp: Boolean) {
        // Both the selector and the player builder need the activity, so a detached fragment sets
        // up nothing.
        val activity = activity ?: return
        val prevPlayer = player
        // Unless forced, a player that is buffering or ready is left alone. One that is idle or
        // ended falls through and gets its media reloaded.
        if (!forceSetUp && prevPlayer != null) {
            if (prevPlayer.playbackState != Player.STATE_IDLE &&
                prevPlayer.playbackState != Player.STATE_ENDED
            ) {
                Log.w(Helpers.logTag(this), "No init as it is already playing")
                return
            }
        }
        // Controls appear on their own and hide on touch. The buffering spinner shows even while
        // playback is paused.
        with(binding) {
            with(playerView) {
                setControllerAutoShow(true)
                setControllerHideOnTouch(true)
                setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
            }
        }
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()

        // Built once and kept until release nulls it, so track overrides survive a reload on the
        // same player.
        if (trackSelector == null) {
            trackSelector = DefaultTrackSelector(activity, trackSelectionFactory)
        }
        val selector = trackSelector
        selector?.let {
            // The forced flag, which the side-loaded subtitle carries, is ignored when the
            // selector ranks text tracks for default selection.
            val parameters = it.parameters.buildUpon()
            parameters.setIgnoredTextSelectionFlags(C.SELECTION_FLAG_FORCED)
            it.setParameters(parameters.build())
        }
        // A forced set-up with an existing player reuses that player and only reloads the media.
        if (prevPlayer == null) {
            // Create a player instance.
            if (selector != null) {
                val factory = SubtitleRendererFactory(requireContext())
                // Decoder fallback lets a renderer try another decoder when the first fails to
                // initialise; extension mode ON adds extension renderers after the core ones.
                factory.setEnableDecoderFallback(true)

                factory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)

                val loadControl = run {
                    // Buffers at least 25 s and at most 100 s; playback starts after 0.5 s is
                    // buffered and resumes after a rebuffer at 1 s. Prioritising time keeps these
                    // durations even when the byte target is reached first.
                    val builder = DefaultLoadControl.Builder()
                        .setBufferDurationsMs(
                            25 * 1000,
                            100 * 1000,
                            500, 1000
                        )
                        .setPrioritizeTimeOverSizeThresholds(true)
                    builder.build()
                }
                val playerBuilder = ExoPlayer.Builder(activity)
                    .setRenderersFactory(factory)
                    .setLoadControl(loadControl)
                    .setTrackSelector(selector)

                player = playerBuilder.build()
                // The session is tied to the new player at once. Default audio attributes with
                // handleAudioFocus true let the player react to audio focus changes.
                player?.let { safePlayer ->
                    setUpMediaSession(activity, safePlayer)
                    safePlayer.setAudioAttributes(AudioAttributes.Builder().build(), true)
                }
            }
        }

        hasSubtitles = !mediaInfo.subtitle.isNullOrEmpty()

        // Cleared before the bind below, which may suspend while the cache is created on the IO
        // dispatcher.
        initialized = false
        bindMediaInfo(mediaInfo)

        with(customControls) {
            // Each button gets a ControlButtonListener with its own action code; the six codes
            // here are 0 to 5, one per button.
            playPauseButton.setOnClickListener(
                ControlButtonListener(
                    this@PlaybackFragment,
                    2
                )
            )

            skipForwardButton.setOnClickListener(
                ControlButtonListener(
                    this@PlaybackFragment,
                    1
                )
            )

            skipBackButton.setOnClickListener(
                ControlButtonListener(
                    this@PlaybackFragment,
                    0
                )
            )

            previousButton.setOnClickListener(
                ControlButtonListener(
                    this@PlaybackFragment,
                    3
                )
            )

            nextButton.setOnClickListener(
                ControlButtonListener(
                    this@PlaybackFragment,
                    4
                )
            )

            closeButton.setOnClickListener(
                ControlButtonListener(
                    this@PlaybackFragment,
                    5
                )
            )
            // D-pad steps on the time bar move 10 s, which is 10,000 ms.
            timeBar.setKeyTimeIncrement(
                TimeUnit.SECONDS.toMillis(10)
            )

            // The settings button uses the image-button listener type with its own code.
            settingsButton.setOnClickListener(ControlImageButtonListener(this@PlaybackFragment, settingsButton, 0))
            for (view in listOf(playPauseContainer, playFrame)) {
                // setFocusable(int) exists only from API 26 (O), so older devices keep the
                // focusability set in the layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    view.setFocusable(if (inDemoMode) View.NOT_FOCUSABLE else View.FOCUSABLE)
                }
            }

        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing always stops playback. On API 23 (M) and below the player is also released here,
        // because onResume rebuilds it there, while newer versions pair onStart with onStop.
        player?.playWhenReady = false
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            release()
        }
    }

    override fun onResume() {
        super.onResume()
        // setUpMediaSession builds a session only when none exists, for example after release
        // nulled it while a player was still set.
        activity?.let {
            player?.let { safePlayer ->
                setUpMediaSession(it, safePlayer)
            }
        }

        // On API 23 and below the player is always rebuilt here. On newer versions this runs only
        // when onStart has not yet produced a player; setUpPlayer(false) returns early if playback
        // is already under way.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || player == null) {
            viewModel.viewModelScope.launch {
                setUpPlayer(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // API above 23 builds the player on start, pairing with the release in onStop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            viewModel.viewModelScope.launch {
                setUpPlayer(false)
            }
        }
    }


    override fun onStop() {
        super.onStop()
        // Above API 23 the player, cache and session go when the fragment stops, and
        // mediaInfo.startPosition keeps the position for onStart.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            release()
        }
    }

    /**
     * Builds the caching data source factory on the IO dispatcher
     */
    suspend fun createCache(context: Context, upstreamFactory: DataSource.Factory, cacheMaxSizeMB: Int): DataSource.Factory =
        withContext(Dispatchers.IO) {
            // A SimpleCache locks its folder, and a second instance on the same folder throws, so
            // the one made for this player is reused until the player is released.
            val cache = mediaCache ?: SimpleCache(
                File(context.cacheDir, "media"),
                LeastRecentlyUsedCacheEvictor(cacheMaxSizeMB * 1024L * 1024L),
                StandaloneDatabaseProvider(context)
            )
            // Kept so release can free the folder. The evictor limit is in bytes, computed in Long
            // so large settings do not overflow Int: 500 MB gives 500 × 1024 × 1024 = 524,288,000.
            mediaCache = cache
            // Reads are served from the cache first and go to the given upstream factory on a
            // miss.
            CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
        }

    /**
     * Does nothing when a session already exists. Each new session gets a random UUID as its ID.
     */
    fun setUpMediaSession(activity: FragmentActivity, exoPlayer: ExoPlayer) {
        if (mediaSession == null) {
            mediaSession = MediaSession.Builder(activity, exoPlayer)
                .setId(UUID.randomUUID().toString())
                .build()
        }
    }

    /**
     * Called at the end of each prepare. The "debug_info_show" preference, default off, drives
     * both the overlay's visibility and whether a helper runs for the current player.
     */
    fun updateDebugInfo() {
        binding.debugInfo.visibility =
            if (UserPreferences.instance.preferences.getBoolean("debug_info_show", false)) View.VISIBLE else View.GONE
        if (UserPreferences.instance.preferences.getBoolean("debug_info_show", false)) {
            debugInfoUpdater = player?.let {
                DebugTextViewHelper(it, binding.debugInfo).apply {
                    // Stops the helper shown so far (debugInfoUpdater still holds it here), then
                    // starts this one.
                    stopDebugInfo()
                    start()
                }
            }
        } else {
            stopDebugInfo()
        }
    }

    /**
     * Stops the running helper, if any, and always clears the field.
     */
    fun stopDebugInfo() {
        debugInfoUpdater?.let {
            it.stop()
        }
        debugInfoUpdater = null
    }

    /**
     * Stops and releases the player and hands cache clean-up to a coroutine on the IO dispatcher.
     * It then asks the host to show its home fragment even when no player existed; the cast
     * requires the host to be a ConnectedActivity, and a null activity skips the call.
     */
    fun releasePlayer(wentBack: Boolean) {
        player?.let {
            it.stop()
            it.release()
            CoroutineScope(Dispatchers.IO).launch {
                cacheReleaseCoroutine(wentBack)
            }
            player = null
        }
        (activity as ConnectedActivity?)?.showHomeFragment(false)
    }

    /**
     * Linear scan for the first renderer of the given C.TRACK_TYPE_*. With renderers of types
     * video, audio, text, a text lookup returns 2. It returns C.INDEX_UNSET when nothing matches
     * or there is no player.
     */
    fun findRendererIndex(rendererType: Int): Int {
        player?.let {
            for (rendererIndex in 0 until it.rendererCount) {
                if (it.getRendererType(rendererIndex) == rendererType) {
                    return rendererIndex
                }
            }
        }

        return C.INDEX_UNSET
    }

    /**
     * Prepares the media, starts playback and shows the media image
     */
    suspend fun bindMediaInfo(mediaInfo: MediaInfo) {
        // The source is set before playWhenReady so the player starts as soon as it is ready. With
        // no player, prepareMediaSource returns at once and the UI steps below still run.
        prepareMediaSource(mediaInfo)
        player?.playWhenReady = true
        with(mediaInfo) {
            // A poster is fetched only when it is non-null and non-empty; Glide delivers the
            // bitmap to an ImageLoadTarget built with code 1.
            poster?.let {
                if (it.isNotEmpty()) {
                    val target = ImageLoadTarget(1, this@PlaybackFragment)
                    Glide.with(this@PlaybackFragment)
                        .asBitmap().load(it).into(target)
                }
            }
        }
        // These read the fragment's mediaInfo field rather than the argument; setUpPlayer passes
        // that same object.
        Helpers.setVisible(
            customControls.previousButton,
            this.mediaInfo.hasPrevious
        )
        Helpers.setVisible(
            customControls.nextButton,
            this.mediaInfo.hasNext
        )
    }

    /**
     * Prepares the media source by detecting the type and creating the right source
     */
    suspend fun prepareMediaSource(mediaInfo: MediaInfo) {
        // Without a player or a context nothing is loaded, and the player keeps its previous
        // source.
        val localPlayer: ExoPlayer = player ?: return
        val context = context ?: return

        // The type is lowercased with a fixed locale so that, for example, "Application/X-MpegURL"
        // matches HLS_MIME_TYPE whatever the device language.
        val type = mediaInfo.mimeType.lowercase(Locale.ENGLISH)

        val uri = Uri.parse(mediaInfo.url)
        // A User-Agent in the request headers takes priority over NetworkHelper's default.
        val userAgent =
            mediaInfo.headers["User-Agent"] ?: NetworkHelper.getUserAgent()

        val isLocal = mediaInfo.url.startsWith("content://")

        var upstreamFactory: DataSource.Factory
        if (isLocal) {
            upstreamFactory = DefaultDataSourceFactory(context, userAgent)
        } else {
            val httpFactory = OkHttpDataSource.Factory(httpClient)
            upstreamFactory = httpFactory
            httpFactory.setUserAgent(userAgent)
            // Non-DASH remote media uses OkHttp directly. For DASH, the
            // "dash_mpd_fix_query_string_propagate" preference (default on) wraps the OkHttp
            // factory in DashQueryStringDataSourceFactory together with the manifest URI.
            if (type != DASH_MIME_TYPE && type != DASH_MIME_TYPE_ALT) {
                Log.i(
                    Helpers.logTag(this),
                    "Will use default DataSource (as it is not an MPD)"
                )
            } else if (UserPreferences.instance.preferences.getBoolean("dash_mpd_fix_query_string_propagate", true)) {
                upstreamFactory = DashQueryStringDataSourceFactory(httpFactory, uri)
                Log.i(
                    Helpers.logTag(this),
                    "Will apply MPD request query string fix"
                )
            } else {
                Log.i(
                    Helpers.logTag(this),
                    "Will NOT apply MPD request query string fix"
                )
            }
        }

        // Unwraps the DASH wrapper to reach the OkHttp factory, so headers apply either way; local
        // sources skip this. User-Agent is removed because setUserAgent already set it, and the
        // copy leaves mediaInfo.headers untouched. For example, {User-Agent: A, Referer: R} sends
        // A as agent and R as a default property.
        val httpUpstream = (upstreamFactory as? DashQueryStringDataSourceFactory)?.upstream ?: upstreamFactory
        if (httpUpstream is OkHttpDataSource.Factory) {
            val tempHeaders = HashMap(mediaInfo.headers)
            tempHeaders.remove("User-Agent")
            httpUpstream.setDefaultRequestProperties(tempHeaders)
        }


        // Maps the stored setting to megabytes through sizeOptions pairs of (setting, MB); first
        // throws NoSuchElementException if no pair matches.
        val cacheMaxSizeGB = CacheSizes.getCacheMaxSize()
        val cacheMaxSizeMB = CacheSizes.sizeOptions.first {
            it.first == cacheMaxSizeGB
        }.second

        // Local media, or a size of 0 or less, reads straight from the upstream factory.
        if (isLocal || cacheMaxSizeMB <= 0) {
            mediaCache = null
            Log.i(
                Helpers.logTag(this),
                "Will use Default Data Source as is local or user did not ask for Cache (cache max size: $cacheMaxSizeMB MB)"
            )
        } else {
            // upstreamFactory is replaced only when createCache returns, so any exception leaves
            // the uncached factory in place.
            try {
                upstreamFactory = createCache(context, upstreamFactory, cacheMaxSizeMB)
                Log.i(
                    Helpers.logTag(this),
                    "Will use CacheDataSource with max size: $cacheMaxSizeMB MB"
                )
            } catch (e: Exception) {
                mediaCache = null
                Log.w(
                    Helpers.logTag(this),
                    "Could not create Cache Data Source. Will use the Default one.",
                    e
                )
            }
        }
        // The argument to DefaultLoadErrorHandlingPolicy is the minimum retry count per load: 5
        // for DASH, 10 for HLS, 2 for progressive. Every source type reads through the same
        // upstream factory, so headers and cache apply to all.
        val mediaSourceFactory: MediaSource.Factory = when (type) {
            DASH_MIME_TYPE, DASH_MIME_TYPE_ALT -> DashMediaSource.Factory(
                DefaultDashChunkSource.Factory(upstreamFactory),
                upstreamFactory
            ).apply {
                setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(5))
            }

            HLS_MIME_TYPE, HLS_MIME_TYPE_ALT, HLS_MIME_TYPE_ALT_2 -> HlsMediaSource.Factory(upstreamFactory).apply {
                // Without chunkless preparation, HLS loads media chunks during prepare to learn
                // the track formats, instead of relying on the playlist alone.
                setAllowChunklessPreparation(false)
                setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(10))
            }
            else -> ProgressiveMediaSource.Factory(upstreamFactory, DefaultExtractorsFactory()).apply {
                setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(2))
            }
        }

        // The item carries only the URI; the format is fixed by the factory chosen from the MIME
        // type above.
        val mediaItem = MediaItem.fromUri(uri)

        var useMediaSource: MediaSource = mediaSourceFactory.createMediaSource(mediaItem)

        // Only MPEG-TS ("video/mp2t") holds a network wake lock during playback.
        localPlayer.setWakeMode(if (type == "video/mp2t") C.WAKE_MODE_NETWORK else C.WAKE_MODE_NONE)

        // Reads the fragment's field, which disableSubtitles nulls, so after that call a reload
        // merges no subtitle.
        this@PlaybackFragment.mediaInfo.subtitle?.let {
            if (it.isNotEmpty()) {
                val subtitleUri = Uri.parse(it)

                // The side-loaded file is always treated as WebVTT with the label "n/a" and the
                // forced flag.
                val subtitleConfiguration =
                    MediaItem.SubtitleConfiguration.Builder(subtitleUri).setMimeType("text/vtt").setLabel("n/a")
                        .setSelectionFlags(C.SELECTION_FLAG_FORCED).build()
                // Loaded through the same upstream factory as the main media, with the same
                // headers and cache. TIME_UNSET leaves its duration unknown.
                val subtitleSource: MediaSource =
                    SingleSampleMediaSource.Factory(upstreamFactory)
                        .createMediaSource(subtitleConfiguration, C.TIME_UNSET)

                // Neither period offsets nor durations are adjusted, so the subtitle plays
                // alongside the main media from time zero.
                useMediaSource =
                    MergingMediaSource(
                        false,
                        false, useMediaSource,
                        subtitleSource
                    )

            }
        }

        // Removing first keeps exactly one registration of the listener when the same player is
        // prepared again.
        localPlayer.removeListener(playerEventListener)
        localPlayer.addListener(playerEventListener)
        // resetPosition false, then prepare and seek to startPosition, which release last updated,
        // so a rebuilt player resumes where the old one stopped.
        localPlayer.setMediaSource(useMediaSource, false)
        localPlayer.prepare()
        localPlayer.seekTo(mediaInfo.startPosition)

        // The debug helper is rebuilt against the player that was just prepared.
        updateDebugInfo()

    }

    fun release() {
        // The debug helper is stopped first so it no longer polls a player that is about to be
        // released.
        stopDebugInfo()
        player?.let {
            // The position is read before release, since a released player can no longer report
            // it; setUpPlayer later seeks back to it.
            mediaInfo.startPosition = it.currentPosition

            it.release()

            player = null
            // Nulled only when a player existed, so a new player always gets a new selector.
            trackSelector = null
        }
        // The cache goes with the player, so its folder is not left locked for the next one.
        mediaCache?.release()
        mediaCache = null

        // A failing session release is swallowed so the field is still cleared below.
        mediaSession?.let {
            try {
                it.release()
            } catch (ignore: Exception) {
                //Ignore if cannot release
            }
        }
        mediaSession = null
    }

    fun updateTracks(
        width: Int, height: Int,
        state: PlaybackState, availableTracks: List<Track>
    ) {
        // Media info (size and tracks) goes out before the playback state for the same URL.
        ControlMessages.sendMediaInfo(
            mediaInfo,
            width,
            height,
            availableTracks
        )
        ControlMessages.sendPlaybackState(mediaInfo.url, state)
    }

    fun refreshTrackList() {
        // The track list is filled only when there is a choice: more than one group, or one group
        // with several formats. A single group with one format reports an empty list.
        player?.let {
            val videoSize = it.videoSize
            val state = toPlaybackState(it.playbackState, it.playWhenReady)
            val trackGroups = it.currentTrackGroups

            val trackSelections =
                it.currentTrackSelections
            val availableTracks =
                ArrayList<Track>()
            if (trackGroups.length > 1 ||
                (trackGroups.length == 1 &&
                        trackGroups.get(0).length > 1)
            ) {

                val playableTracks = ArrayList<Format>()

                // Formats in the current selections that carry a non-empty language count as
                // playable.
                for (i in 0 until trackSelections.length) {
                    val tracks = trackSelections[i]
                    if (tracks != null) {
                        for (j in 0 until tracks.length()) {
                            val format = tracks.getFormat(j)
                            if (format != null && !TextUtils.isEmpty(
                                    format.language
                                )
                            ) {
                                playableTracks.add(format)
                            }
                        }
                    }
                }
                // Every format with an ID and a sample MIME type of audio or text is listed, while
                // video and other types are skipped. isPlayable uses Format equality against the
                // selected formats.
                for (i in 0 until trackGroups.length) {
                    val group = trackGroups.get(i)
                    for (j in 0 until group.length) {
                        val format = group.getFormat(j)
                        val id = format.id
                        if (id != null) {
                            val type = format.sampleMimeType
                            if (type != null) {
                                val trackType = when (MimeTypes.getTrackType(type)) {
                                    C.TRACK_TYPE_AUDIO -> TrackType.AUDIO
                                    C.TRACK_TYPE_TEXT -> TrackType.TEXT
                                    else -> null
                                }
                                if (trackType != null) {
                                    val isPlayable = playableTracks.contains(format)
                                    availableTracks.add(
                                        Track(
                                            id,
                                            format.label,
                                            format.language,
                                            isPlayable,
                                            trackType
                                        )
                                    )
                                }
                            }

                        }
                    }
                }
            }
            updateTracks(
                videoSize.width,
                videoSize.height,
                state,
                availableTracks
            )
            //Re apply the padding
            binding.playerView.setPadding(0, 0, 0, 0)
            // Reattaches the player to the view each time the track list is refreshed.
            binding.playerView.player = it

        } ?: run {
            // With no player, it reports a size of -1 × -1, IDLE and no tracks.
            updateTracks(
                C.INDEX_UNSET,
                C.INDEX_UNSET,
                PlaybackState.IDLE,
                listOf()
            )
        }
    }

    fun reportPlaybackPosition() {
        player?.let {
            // Positions are reported only while buffering or ready; idle and ended players send
            // nothing.
            val playbackState = it.playbackState
            if (playbackState == Player.STATE_BUFFERING ||
                playbackState == Player.STATE_READY
            ) {
                val currentPosition = it.currentPosition
                val duration = it.duration

                // C.TIME_UNSET is far below -1, so nothing is sent while the duration is unknown.
                if (duration >= -1L) {
                    // Posts {media, position, duration} in milliseconds to
                    // ControlMessages.positionUrl when it is set; "media" is left out when the URL
                    // is empty.
                    val senderId = ControlMessages.positionUrl
                    if (senderId != null) {
                        val message = JSONObject()
                        val url = mediaInfo.url
                        if (url.isNotEmpty()) {
                            message.put("media", url)
                        }
                        message.put("position", currentPosition)
                        message.put("duration", duration)
                        ControlMessages.postJson(senderId, message)
                    }
                }
            }
        }
    }

    /**
     * Selects the track with the given ID on the given renderer
     */
    fun selectTrack(trackId: String, rendererIndex: Int) {
        if (player == null) {
            //Player has not been created
            return
        }
        // Searches the renderer's groups for a format with a non-null MIME type whose ID equals
        // trackId. The break leaves only the inner loop, so if the ID appears in several groups
        // the last one wins.
        trackSelector?.let { trackSelector ->
            val mappedTrackInfo = trackSelector.currentMappedTrackInfo
            if (mappedTrackInfo != null) {
                val groups = mappedTrackInfo.getTrackGroups(rendererIndex)
                var trackIndex = C.INDEX_UNSET
                var groupIndex = 0
                for (i in 0 until groups.length) {
                    val group = groups.get(i)
                    for (j in 0 until group.length) {
                        val format = group.getFormat(j)
                        val mimeType = format.sampleMimeType?.lowercase(Locale.ENGLISH)
                        if (mimeType != null) {
                            if (format.id == trackId) {
                                groupIndex = i
                                trackIndex = j
                                break
                            }
                        }
                    }
                }
                // An ID that matches no format leaves the selection as it is.
                if (trackIndex == C.INDEX_UNSET) return
                val selectionOverride =
                    DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)

                // Re-enables the renderer (undoing disableSubtitles), drops its old overrides and
                // sets the new one. An ID found at index 0 of group 1 gives SelectionOverride(1,
                // 0).
                val parametersBuilder = trackSelector.parameters.buildUpon()
                parametersBuilder.setRendererDisabled(rendererIndex, false)
                parametersBuilder.clearSelectionOverrides(rendererIndex)

                parametersBuilder.setSelectionOverride(rendererIndex, groups, selectionOverride)
                trackSelector.setParameters(parametersBuilder.build())
            }

        }
    }

    fun disableSubtitles() {
        // Clears the side-loaded URL so the next prepare does not merge it, then disables the text
        // renderer. Without a selector, only the URL is cleared.
        mediaInfo.subtitle = null
        trackSelector?.let {
            val rendererIndex = findRendererIndex(C.TRACK_TYPE_TEXT)
            val parametersBuilder = it.parameters.buildUpon()
            parametersBuilder.setRendererDisabled(rendererIndex, true)
            it.setParameters(parametersBuilder.build())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment and outlives configuration changes.
        viewModel = ViewModelProvider(this).get(PlayerControlViewModel::class.java)
        arguments?.let {
            // The serialized MediaInfo is this fragment's own copy; later changes such as
            // startPosition stay inside it.
            mediaInfo = it.getSerializable(MEDIA_INFO_ARG) as MediaInfo
            inDemoMode = it.getBoolean(IN_DEMO_MODE)
        }
        Log.i(Helpers.logTag(this), mediaInfo.toString())
        // Each observer gets its action code. They are tied to the fragment's lifecycle, so
        // events arrive only while it is at least started.
        viewModel.positionRequestEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    8
                )
            )
        )
        viewModel.stateEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    16
                )
            )
        )
        viewModel.subtitleUrlEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    0
                )
            )
        )
        viewModel.subtitlesStopEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    1
                )
            )
        )
        viewModel.pauseEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    2
                )
            )
        )
        viewModel.stopEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    4
                )
            )
        )
        viewModel.playEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    3
                )
            )
        )
        viewModel.positionEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    5
                )
            )
        )
        viewModel.subtitleStyleEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    6
                )
            )
        )
        viewModel.subtitleSizeEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    7
                )
            )
        )
        viewModel.speedEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    9
                )
            )
        )
        viewModel.zoomEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    10
                )
            )
        )
        viewModel.rotateEvent.observe(
            this, CallbackObserver(
                PlayerActionHandler(
                    this,
                    11
                )
            )
        )

        // Same pattern as above, one handler per event with its own action code.
        viewModel.volumeRequestEvent.observe(this, CallbackObserver(
            PlayerActionHandler(this, 12)))
        viewModel.volumeEvent.observe(this, CallbackObserver(
            PlayerActionHandler(this, 13)))
        viewModel.audioTrackEvent.observe(this, CallbackObserver(
            PlayerActionHandler(this, 14)))

        viewModel.subtitleTrackEvent.observe(this, CallbackObserver(
            PlayerActionHandler(this, 15)))
        viewModel.mediaRequestEvent.observe(this, CallbackObserver(
            PlayerActionHandler(this, 16)))
    }


    /**
     * Inflating with a null parent means the layout root's layout_* attributes are not resolved
     * against a container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(2131558432, null, false)
        // Each required child is looked up by ID, and a missing one throws a NullPointerException
        // naming the resource.
        val debugInfoView = ViewBindings.findChildViewById<TextView>(view, 2131361953)
            ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(
            2131361953
        )
        )
        val playerView = ViewBindings.findChildViewById<PlayerView>(view, 2131362440)
            ?:
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(
            2131362440
        )
        )
        // The layout root must be a ConstraintLayout, or the cast throws.
        val root = view as ConstraintLayout
        binding = PlaybackBinding(root, debugInfoView, playerView)

        // Custom playback controls
        val controls = root.findViewById<View>(2131361947) as LinearLayout
        // These two TextViews are looked up only to check that they exist; the results are not
        // kept.
        ViewBindings.findChildViewById<TextView>(controls, 2131362018)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362018
        )
        )
        ViewBindings.findChildViewById<TextView>(controls, 2131362038)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362038
        )
        )
        val timeBar = ViewBindings.findChildViewById<TimeBar>(controls, 2131362040)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362040
        )
        )
        val nextButton = ViewBindings.findChildViewById<AppCompatImageButton>(controls, 2131362218)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362218
        )
        )
        val playPauseButton = ViewBindings.findChildViewById<AppCompatImageButton>(controls, 2131362265)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362265
        )
        )
        val playbackContainer = ViewBindings.findChildViewById<View>(controls, 2131362267)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362267
        )
        )
        val playbackFrame = ViewBindings.findChildViewById<View>(controls, 2131362268)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362268
        )
        )
        val previousButton = ViewBindings.findChildViewById<AppCompatImageButton>(controls, 2131362276)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362276
        )
        )
        val settingsButton = ViewBindings.findChildViewById<AppCompatImageButton>(controls, 2131362321)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362321
        )
        )
        val skipBackButton = ViewBindings.findChildViewById<AppCompatImageButton>(controls, 2131362333)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362333
        )
        )
        val skipForwardButton = ViewBindings.findChildViewById<AppCompatImageButton>(controls, 2131362334)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362334
        )
        )
        val spacer = ViewBindings.findChildViewById<View>(controls, 2131362342)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362342
        )
        )
        val stopButton = ViewBindings.findChildViewById<AppCompatImageButton>(controls, 2131362371)
            ?:
        throw NullPointerException("Missing required view with ID: " + controls.resources.getResourceName(
            2131362371
        )
        )
        // The binding takes the found views in constructor order.
        customControls = CustomControlsBinding(
            timeBar, nextButton, playPauseButton, playbackContainer, playbackFrame,
            previousButton, settingsButton, skipBackButton, skipForwardButton, spacer,
            stopButton
        )

        // Returns the same root that PlaybackBinding wraps.
        return binding.root
    }

    companion object {
        /**
         * Argument keys read in onCreate.
         */
        const val MEDIA_INFO_ARG = "mediaInfo"
        const val IN_DEMO_MODE = "inDemoMode"

        /**
         * All in lower case because they are compared with the lowercased MIME type in
         * prepareMediaSource.
         */
        private const val HLS_MIME_TYPE = "application/x-mpegurl"
        private const val HLS_MIME_TYPE_ALT = "application/vnd.apple.mpegurl"
        private const val HLS_MIME_TYPE_ALT_2 = "audio/x-mpegurl"
        private const val DASH_MIME_TYPE = "application/dash+xml"
        private const val DASH_MIME_TYPE_ALT = "video/vnd.mpeg.dash.mpd"

        /**
         * Maps ExoPlayer states to the reported state: ended counts as IDLE, and ready splits on
         * playWhenReady. For example, STATE_READY with playWhenReady false gives PAUSED. Any other
         * value throws.
         */
        @JvmStatic fun toPlaybackState(playerState: Int, playWhenReady: Boolean): PlaybackState {
            return when (playerState) {
                Player.STATE_IDLE, Player.STATE_ENDED -> PlaybackState.IDLE
                Player.STATE_BUFFERING -> PlaybackState.BUFFERING
                Player.STATE_READY -> if (playWhenReady) PlaybackState.PLAYING else PlaybackState.PAUSED
                else -> throw RuntimeException("Unknown state $playerState")
            }
        }
    }
}

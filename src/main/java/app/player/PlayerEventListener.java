/*
 * Connects player events to the PlaybackFragment and to the remote control messages.
 * Playback-state and timeline changes report the position, track changes refresh the fragment's
 * track list, and errors release the player and send the message with its code. The main path is
 * onPlayerStateChanged. It sends the mapped playback state for the current media URL, forces a
 * subtitle track once when asked, refreshes tracks on the first PLAYING, releases the player at
 * the end and keeps the screen on while playing or buffering. onIsPlayingChanged swaps the
 * play/pause button image.
 */
package app.player;

import android.util.Log;

import androidx.appcompat.widget.AppCompatImageButton;

import app.discovery.ControlMessages;
import app.discovery.PlaybackState;
import app.cast.receiver.MediaInfo;

import androidx.media3.common.text.CueGroup;

import databinding.CustomControlsBinding;

import java.util.List;
import java.util.Locale;

import androidx.media3.exoplayer.trackselection.MappingTrackSelector.MappedTrackInfo;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Player.PositionInfo;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import kotlin.jvm.internal.Intrinsics;

import androidx.media3.exoplayer.source.TrackGroupArray;


import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector.SelectionOverride;

import viewbinding.PlaybackBinding;
import app.Helpers;

public final class PlayerEventListener implements Player.Listener {
    public final PlaybackFragment fragment;

    public PlayerEventListener(PlaybackFragment playbackFragment) {
        this.fragment = playbackFragment;
    }

    /**
     * This override and the other bodiless ones below ignore their events; only state, timeline,
     * track, error and is-playing changes do anything.
     */
    @Override // Player.Listener
    public final void onRepeatModeChanged(int repeatMode) {
    }

    @Override // Player.Listener
    public final void onCues(CueGroup cueGroup) {
    }

    @Override // Player.Listener
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override // Player.Listener
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override // Player.Listener
    public final void onAvailableCommandsChanged(Player.Commands commands) {
    }

    @Override // Player.Listener
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
    }

    @Override // Player.Listener
    public final void onMetadata(Metadata metadata) {
    }

    @Override // Player.Listener
    public final void onAudioSessionIdChanged(int audioSessionId) {
    }

    @Override // Player.Listener
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override // Player.Listener
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override // Player.Listener
    public final void onPlaybackStateChanged(int playbackState) {
        // onPlayerStateChanged also reports the position, and a state change reaches both
        // listeners, so one change can report it twice.
        this.fragment.reportPlaybackPosition();
    }

    @Override // Player.Listener
    public final void onTracksChanged(Tracks tracks) {
        // The track list is rebuilt on every tracks change, in addition to the one-time refresh on
        // the first PLAYING.
        this.fragment.refreshTrackList();
    }

    @Override // Player.Listener
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    @Override // Player.Listener
    public final void onPlayerError(PlaybackException error) {
        PlaybackFragment playbackFragment = this.fragment;
        // The player is released before the viewModel check, so it is released even when that
        // check throws.
        playbackFragment.releasePlayer(false);
        if (playbackFragment.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        String message = error.getMessage();
        // A null exception message is replaced by "no message", so the text sent is never null.
        if (message == null) {
            message = "no message";
        }
        ControlMessages.sendError(message, error.errorCode);
    }

    @Override // Player.Listener
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override // Player.Listener
    public final void onRenderedFirstFrame() {
    }

    @Override // Player.Listener
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override // Player.Listener
    public final void onCues(List cues) {
    }

    @Override // Player.Listener
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override // Player.Listener
    public final void onPlayerStateChanged(boolean playWhenReady, int playerState) {
        boolean keepScreenOn = false;
        String mimeType;
        PlaybackFragment playbackFragment = this.fragment;
        // The raw player state and the play-when-ready flag are combined into one PlaybackState.
        // Every later decision uses this value except the end check, which uses the raw state.
        PlaybackState playbackState = PlaybackFragment.toPlaybackState(playerState, playWhenReady);
        // viewModel is only required here; if it is uninitialized, this throws before anything is
        // sent.
        if (playbackFragment.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        MediaInfo mediaInfo = playbackFragment.mediaInfo;
        if (mediaInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mediaInfo");
            throw null;
        }
        // The state goes out tagged with the current media URL, so mediaInfo must be set before
        // the first state change arrives.
        ControlMessages.sendPlaybackState(mediaInfo.url, playbackState);
        playbackFragment.reportPlaybackPosition();
        if (playbackState == PlaybackState.PLAYING) {
            // hasSubtitles acts as a one-shot request: it is cleared below whether or not the
            // override was applied, so a missing selector or missing track info drops the request.
            if (playbackFragment.hasSubtitles) {
                MediaInfo mediaInfo2 = playbackFragment.mediaInfo;
                if (mediaInfo2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaInfo");
                    throw null;
                }
                String subtitle = mediaInfo2.subtitle;
                // A null or empty subtitle skips the override but still clears the flag.
                if (subtitle != null && subtitle.length() != 0) {
                    DefaultTrackSelector trackSelector = playbackFragment.trackSelector;
                    if (trackSelector != null) {
                        // The text renderer's track groups come from the selector's current
                        // mapping; when there is no mapping, nothing changes.
                        int rendererIndex = playbackFragment.findRendererIndex(C.TRACK_TYPE_TEXT);
                        MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                        if (mappedTrackInfo != null) {
                            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
                            // Pick the last track group that holds a text format and force it on the text renderer.
                            int textGroupIndex = 0;
                            for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex++) {
                                TrackGroup trackGroup = trackGroupArray.get(groupIndex);
                                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                    Format format = trackGroup.getFormat(trackIndex);
                                    String sampleMimeType = format.sampleMimeType;
                                    if (sampleMimeType != null) {
                                        // Lowercasing with a fixed locale makes a type such as
                                        // "Text/VTT" match "text" whatever the device locale is.
                                        mimeType = sampleMimeType.toLowerCase(Locale.ENGLISH);
                                    } else {
                                        mimeType = null;
                                    }
                                    if (mimeType != null && mimeType.contains("text")) {
                                        // If no group has a text format, textGroupIndex stays 0 and group 0 is
                                        // forced anyway; with text in groups 1 and 2 of three,
                                        // group 2 wins.
                                        textGroupIndex = groupIndex;
                                    }
                                }
                            }
                            // Track 0 of the chosen group is the one forced.
                            SelectionOverride selectionOverride = new SelectionOverride(textGroupIndex, 0);
                            Parameters parameters = trackSelector.getParameters();
                            Parameters.Builder builder = parameters.buildUpon();
                            // The renderer is enabled and its old overrides are cleared before the
                            // new one is set, so neither a disabled text renderer nor an earlier
                            // override blocks it.
                            builder.setRendererDisabled(rendererIndex, false);
                            builder.clearSelectionOverrides(rendererIndex);
                            builder.setSelectionOverride(rendererIndex, trackGroupArray, selectionOverride);
                            trackSelector.setParameters(builder.build());
                        }
                    }
                }
                playbackFragment.hasSubtitles = false;
            }
            // While initialized is false, the first PLAYING refreshes the track list and sets the
            // flag, so this runs only once.
            if (!playbackFragment.initialized) {
                playbackFragment.refreshTrackList();
                playbackFragment.initialized = true;
            }
        }
        // STATE_ENDED releases the player only after the state was reported and the position saved.
        if (playerState == Player.STATE_ENDED) {
            playbackFragment.releasePlayer(false);
        }
        PlaybackBinding binding = playbackFragment.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Only PLAYING and BUFFERING keep the screen on; every other state clears it, and the
        // binding must exist here even after a release.
        if (playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.BUFFERING) {
            keepScreenOn = true;
        }
        binding.playerView.setKeepScreenOn(keepScreenOn);
    }

    @Override // Player.Listener
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
    }

    @Override // Player.Listener
    public final void onVolumeChanged(float volume) {
    }

    @Override // Player.Listener
    public final void onTimelineChanged(Timeline timeline, int reason) {
        this.fragment.reportPlaybackPosition();
    }

    @Override // Player.Listener
    public final void onPositionDiscontinuity(int reason) {
    }

    @Override // Player.Listener
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
    }

    @Override // Player.Listener
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override // Player.Listener
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override // Player.Listener
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override // Player.Listener
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override // Player.Listener
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override // Player.Listener
    public final void onIsPlayingChanged(boolean isPlaying) {
        // The same line is logged for both values of isPlaying.
        Log.i(Helpers.logTag(this), "playing");
        PlaybackFragment playbackFragment = this.fragment;
        AppCompatImageButton button;
        int imageResource;
        // The image resource is chosen from isPlaying, and customControls must be initialized in
        // both branches.
        if (isPlaying) {
            CustomControlsBinding customControlsBinding = playbackFragment.customControls;
            if (customControlsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("customControlsBinding");
                throw null;
            }
            button = customControlsBinding.playPauseButton;
            imageResource = 2131231016;
        } else {
            CustomControlsBinding customControlsBinding = playbackFragment.customControls;
            if (customControlsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("customControlsBinding");
                throw null;
            }
            button = customControlsBinding.playPauseButton;
            imageResource = 2131231017;
        }
        button.setImageResource(imageResource);
    }

    @Override // Player.Listener
    public final void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
    }
}

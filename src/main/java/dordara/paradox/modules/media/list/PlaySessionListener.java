/*
 * Callback interface through which a play session reports changes. Each of its five methods
 * receives a non-null event object for one kind of change: index, content, shift mode, repeat mode
 * or overall session state.
 */
package dordara.paradox.modules.media.list;

import androidx.annotation.NonNull;

import dordara.paradox.modules.media.event.PlayListContentChangedEvent;
import dordara.paradox.modules.media.event.PlayListIndexChangedEvent;
import dordara.paradox.modules.media.event.PlayListRepeatModeChangedEvent;
import dordara.paradox.modules.media.event.PlayListShiftModeChangedEvent;
import dordara.paradox.modules.media.event.PlaySessionStateEvent;

/**
 * Callback interface to notify changes of playback session.
 */
public interface PlaySessionListener {
    void onIndexChanged(@NonNull PlayListIndexChangedEvent event);

    void onContentChanged(@NonNull PlayListContentChangedEvent event);

    void onShiftModeChanged(@NonNull PlayListShiftModeChangedEvent event);

    void onRepeatModeChanged(@NonNull PlayListRepeatModeChangedEvent event);

    void onPlaySessionStateChanged(@NonNull PlaySessionStateEvent event);


}

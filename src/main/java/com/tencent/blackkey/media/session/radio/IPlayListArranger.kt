package com.tencent.blackkey.media.session.radio

import dordara.paradox.data.entity.PlaySessionInfo
import dordara.paradox.modules.media.control.IPlaybackControl

/**
 * Merges a radio loader's response into the session's play list, as the action asks.
 */
interface IPlayListArranger {
    fun arrange(action: RadioPlaySessionControl.ActionAfterSearch, resp: PlayMediaLoader.Response,
                playSessionInfo: PlaySessionInfo, playbackControl: IPlaybackControl)
}

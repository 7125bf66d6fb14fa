/*
 * Shows a song's lyric inside a Hippy view and binds it to a LyricMediator. Each constructor loads
 * a font and observes the mediator, so every mediator notification rebinds the view through
 * setLyricEvent, stopping and restarting playback if it was running. setLyricEvent subscribes to
 * the lyric, load state, pause, play and progress streams, resets scrolling for some lyric types,
 * and reports the load result to the host. Taps on some lyric types become a seek on the host plus
 * an onSeekToProgress event. setHost must be called before a rebind for those events to be sent.
 */
package com.tencent.qqmusicbaby.hippy.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import com.bribetro.lyric.Lyric
import com.bribetro.ui.LineFeedAnimationLyricView
import com.tencent.blackkey.component.logging.Logger
import com.tencent.mtt.hippy.common.HippyMap
import com.tencent.mtt.hippy.uimanager.HippyViewEvent
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricMediator
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricRepo
import com.tencent.qqmusicbaby.hippy.view.lyric.LyricUtils

class HippyMultiInnerLyricView : LineFeedAnimationLyricView {

	companion object {
		private const val TAG = "HippyMultiInnerLyricView"
	}

	constructor(context: Context) : super(context) {
		setTypeFace(Typeface.createFromAsset(context.assets, "fonts/FZLanTYK_Zhun.ttf"))
		// lyricEvent is already set here because property initializers run before a secondary
		// constructor's body.
		lyricEvent.addObserver(Observer {
			if (isPlaying) {
				stop()
				setLyricEvent(lyricEvent)
				start()
			} else {
				setLyricEvent(lyricEvent)
			}
		})
	}

	constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
		setTypeFace(Typeface.createFromAsset(context.assets, "fonts/FZLanTYK_Zhun.ttf"))
		lyricEvent.addObserver(Observer {
			if (isPlaying) {
				stop()
				setLyricEvent(lyricEvent)
				start()
			} else {
				setLyricEvent(lyricEvent)
			}
		})
	}

	val lyricEvent: LyricMediator = LyricMediator()
	private var host: HippyMultiLyricView? = null

	fun setHost(host: HippyMultiLyricView) {
		this.host = host
	}

	private fun setLyricEvent(mediator: LyricMediator?) {
		Logger.log(TAG, "setLyricEvent")
		if (mediator == null) {
			setLyric(LyricUtils.createLyric(""))
			return
		}

		// The normal lyric is read once at bind time and captured, so later lyric updates only
		// refresh the translation line.
		val normalLyric = mediator.lyrics().current()[LyricRepo.LyricType.normal]

		mediator.lyrics().observe {      // normalLyric 为空处理
					if (normalLyric != null) {
						val listOf = listOf(
								LyricUtils.addScrollHint(context, normalLyric),
								it[LyricRepo.LyricType.translation]
						)
						val gestureDetector = GestureDetector(context, LyricGestureListener(this))
						setOnTouchListener { _: View, event: MotionEvent ->
							when (normalLyric.type) {
								// Only types 10 and 20 feed taps to the detector; other types
								// return false, so the touch is not consumed.
								10, 20 -> gestureDetector.onTouchEvent(event) //	这里可以响应触摸
								else -> false
							}
						}
						setLyric(*listOf.toTypedArray())
					} else {
						setLyric(LyricUtils.createLyric("抱歉，暂无歌词"))
					}
		}

		// A missing lyric or type 30 puts the progress and scroll position back to zero.
		if (normalLyric == null || normalLyric.type == 30) {
			updateProgress(0)
			scrollTo(0, 0)    // 复位进度和滚动位置
		}

		mediator.state().observe {
				when (it) {
					LyricMediator.State.Loading -> setLyric(LyricUtils.createLyric("正在载入..."))
					LyricMediator.State.Error -> setLyric(LyricUtils.createLyric("抱歉，歌词加载失败"))
					else -> {
						// do nothing
					}
				}
		}

		val play: (Boolean) -> Unit = {
			if (it) {
				start()
			} else {
				stop()
			}
		}
		mediator.paused().observe( {
			if (it) {
				stop()
			} else {
				// When not paused, the playing stream decides between start and stop.
				mediator.playing().observe(play, play)
			}}){
			mediator.playing().observe(play)
		}
		mediator.progress().observe{updateProgress(it.toLong())}

		host?.also {
			HippyViewEvent("onLoadLyric").send(it, HippyMap().apply {
				// The status is NoLyric when the normal lyric was null at bind time, otherwise
				// Succeed.
				pushInt("status", if (normalLyric == null) HippyMultiLyricViewController.LoadState.NoLyric.value else HippyMultiLyricViewController.LoadState.Succeed.value)
				pushLong("songId", lyricEvent.songId().current())
			})
		}
	}

	override fun setLyric(vararg lyrics: Lyric?) {
		super.setLyric(*lyrics)
		// Measures and lays out again at the current size and position, so the new lyric is drawn
		// without waiting for a layout pass from the parent.
		measure(
			MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
		)
		layout(left, top, left + measuredWidth, top + measuredHeight)
		invalidate()
	}

	inner class LyricGestureListener(val view: HippyMultiInnerLyricView) : GestureDetector.SimpleOnGestureListener() {
		override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
			e?.let {
				val lineTouch = view.getLine(view.getLineAtY(it.y))    // 得到touch到的歌词
				// Nothing happens if there is no host or no line at the tap's y.
				view.host?.let { pb ->
					lineTouch?.let { l ->
						pb.seekTo(l.startTime)    // 跳转
						HippyViewEvent("onSeekToProgress").send(pb, HippyMap().apply {
							// The start time is divided by 1000, so 83500 is sent as 83.5.
							pushDouble("progress", l.startTime.toDouble() / 1000)
						})
					}
				}
			}
			return super.onSingleTapConfirmed(e)
		}
	}


}

package com.tencent.wesing.recordsdk.videoedit.processor;

import com.tencent.intoo.story.effect.processor.Timeline;

private const val TAG = "CaptionProcessor"

// 收集时间线上各片段文字特效的 program
internal fun Timeline.collectTextEffectProgram(): List<String> {
    // Sections without textEffectConfig add nothing, so this list may be shorter than sectionList.
    val list = mutableListOf<String>()
    for (section in this.sectionList) {
        section.textEffectConfig?.let {
            list.add(it.filterName)
        }
    }
    return list
}

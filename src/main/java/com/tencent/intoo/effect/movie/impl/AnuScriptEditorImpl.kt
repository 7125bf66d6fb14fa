/*
 * Edits a script's per-scene background images through a staged copy. setBackgroundImage
 * overwrites every staged entry, and commit writes them into the scenes and the matching timeline
 * sections. commit reports whether the edited script is still the director's current one.
 */
package com.tencent.intoo.effect.movie.impl

import com.tencent.intoo.effect.movie.AnuDirector
import com.tencent.intoo.effect.movie.AnuScript
import com.tencent.intoo.effect.movie.AnuScriptEditor
import com.tencent.intoo.story.effect.processor.transform.TransformSection

class AnuScriptEditorImpl(
    director: AnuDirector,
    script: AnuScript
) : AnuScriptEditor() {

    private val scriptImpl: AnuScriptImpl
    private val directorImpl: AnuDirectorImpl

    /**
     * Staged paths start from the scenes' current backgrounds, so a commit with no prior set
     * writes them back unchanged.
     */
    private val backgroundConfigs: Array<String?> = Array(script.scenes.size) { index ->
        script.scenes[index].backgroundImage
    }

    init {
        if (director !is AnuDirectorImpl) {
            throw IllegalArgumentException("illegal AnuDirector type.")
        }
        if (script !is AnuScriptImpl) {
            throw IllegalArgumentException("illegal AnuScript type.")
        }
        this.scriptImpl = script
        this.directorImpl = director
    }

    override fun setBackgroundImage(imagePath: String?) {
        for (i in 0 until backgroundConfigs.size) {
            backgroundConfigs[i] = imagePath
        }
    }

    override fun commit(): Boolean {
        backgroundConfigs.forEachIndexed { index, path ->
            scriptImpl.scenes[index].backgroundImage = path
            (scriptImpl.timeline.sectionList[index] as TransformSection).backgroundImagePath = path
        }

        // Compares by identity, counting a pending script change, so false means the edits went to
        // a script no longer in use.
        return directorImpl.getCurrentScript().let { script ->
            script === scriptImpl
        }
    }
}

/*
 * Runs the camera preview and video recording for one song, using the camera source and recorder
 * inherited from AEKitCameraEffectManager. Construction clears any earlier output file for the
 * song. initPreview writes the current width, facing and fps into the source config and binds the
 * source to the activity's lifecycle. Later changes to any of those three properties rewrite the
 * config and reopen the camera if it is already open. Recording always uses the current preview
 * size and fps. MixFilterConfigNotify keeps filter values in a map and pushes every change to a
 * MixFilter.
 */
package com.tencent.qqmusicbaby.babysing.modes.cameramode

import android.os.Build
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.tencent.component.song.remotesource.entity.SongInfoGson
import com.tencent.intoo.effect.kit.MagicEffectView
import com.tencent.qqmusicbaby.babysing.KaraModesManager
import com.tencent.qqmusicbaby.base.BaseActivity
import com.tencent.ttpic.openapi.config.BeautyRealConfig
import com.tencent.wesing.camerasource.CameraSourceConfig
import com.tencent.wesing.camerasource.Facing
import com.tencent.wesing.camerasource.Size
import com.tencent.wesing.media.interfaces.EncodeConfig
import com.tencent.wesing.media.interfaces.RecordConfig
import com.lordaren.lib_image.data.OptionType
import com.lordaren.lib_image.nest.base.FilterValueType
import com.lordaren.lib_image.nest.base.MixFilter
import com.lordaren.lib_image.wesing.util.MixFilterConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CameraController(private val activity: BaseActivity, hostView: MagicEffectView, songInfo: SongInfoGson) : AEKitCameraEffectManager(activity, hostView), LifecycleOwner, CoroutineScope by CoroutineScope(Dispatchers.IO) {
    companion object {
        const val quality = 540
        const val screenRatio = 16f / 9f
        /**
         * Height is 540 * 16/9 = 960.0, truncated to 960, so the default preview is 540x960 on the
         * front camera at 60 fps.
         */
        val DEFAULT_CONFIG: CameraSourceConfig = CameraSourceConfig(facing = Facing.Front, previewSize = Size(quality, (quality * screenRatio).toInt()), fps = 60)
    }

    private val outputPath: String

    /**
     * Only the width is stored; every assignment, even of the same value, rewrites the preview
     * size in the source config.
     */
    var width : Int = DEFAULT_CONFIG.previewSize.width
        set(value) {
            field = value
            applyPreviewSize()
        }

    /**
     * The height always follows the 16:9 ratio from the width, e.g. a width of 720 gives 720 *
     * 1.777… = 1280.
     */
    val previewSize: Size
        get() = Size(width, (width * screenRatio).toInt())

    var facing: Facing = DEFAULT_CONFIG.facing
        set(value) {
            field = value
            applyFacing()
        }

    var fps: Int = DEFAULT_CONFIG.fps
        set(value) {
            field = value
            applyFps()
        }

    init {
        // If the file exists it is deleted, so a new recording never finds the old one. Otherwise
        // its parent directories are created so the recorder can write there.
        val path = KaraModesManager.getCameraVideoPath(songInfo.id)
        File(path).run {
            if (exists()) {
                delete()
            }else {
                parentFile?.mkdirs()
            }
        }
        outputPath = path
    }

    /**
     * Returning the activity's lifecycle lets bindToLifecycle(this) tie the camera to the hosting
     * activity.
     */
    override fun getLifecycle(): Lifecycle {
        return activity.lifecycle
    }

    /**
     * Closes the camera and lets go of the lifecycle; the GL side goes with the effect view when
     * it leaves the window.
     */
    fun release() {
        source.unbind()
        source.launch {
            source.close()
        }
    }

    private fun applyFacing() {
        source.config = source.config.copy(facing = facing)
        // A closed camera only gets the new config, which takes effect at the next open. An open
        // one is reopened in the source's own scope.
        if (source.isOpened) {
            source.launch {
                source.open()
            }
        }
    }

    private fun applyPreviewSize(){
        source.config = source.config.copy(previewSize = previewSize)
        if (source.isOpened) {
            source.launch {
                source.open()
            }
        }
    }

    private fun applyFps() {
        source.config = source.config.copy(fps = fps)
        if (source.isOpened) {
            source.launch {
                source.open()
            }
        }
    }

    fun initPreview(){
        // All three properties are copied again, so the config matches them even if no setter has
        // run yet. This happens before binding, so the first open uses these values.
        source.config = source.config.copy(facing = facing , previewSize = previewSize, fps = fps)
        setFilters()
        source.bindToLifecycle(this)
    }

     fun setFilterSetting() {
        // Beauty levels are set only on API 24 and above. Older devices keep the manager's own
        // levels.
        if (Build.VERSION.SDK_INT > 23){
            source.aeFilterManager.run {
                setSmoothLevel(75)
                setBeautyOrTransformLevel(BeautyRealConfig.TYPE.COLOR_TONE, 100)
                setBeautyOrTransformLevel(BeautyRealConfig.TYPE.EYE_LIGHTEN, 50)
                setBeautyOrTransformLevel(BeautyRealConfig.TYPE.TOOTH_WHITEN, 50)
                setBeautyOrTransformLevel(BeautyRealConfig.TYPE.REMOVE_POUNCH, 50)
                setBeautyOrTransformLevel(BeautyRealConfig.TYPE.REMOVE_WRINKLES, 50)
                setBeautyOrTransformLevel(BeautyRealConfig.TYPE.REMOVE_WRINKLES2, 50)
            }
        }
    }
    private val encodeConfig = EncodeConfig(
        false,
        1518000, 23, 30,
        5, 41
    )

    suspend fun startRecord(){
        // Width and height come from previewSize, so the encoded frames have the same 16:9 size as
        // the preview.
        val recordConfig = RecordConfig(outputPath, previewSize.width, previewSize.height, fps, encodeConfig)
        record.initRecord(recordConfig)
        // If prepare fails, a toast is shown and recording is not started. The caller gets no
        // error.
        if (!record.prepareRecord()) {
            // 初始化 失败
            Toast.makeText(activity, "初始化录制失败", Toast.LENGTH_SHORT).show()
            return
        }
        record.startRecord()
    }

    suspend fun stopRecord(){
        record.stopRecord()
    }

    fun pauseRecord(){
        record.pauseRecord()
    }

    fun resumeRecord(){
        record.resumeRecord()
    }

    suspend fun restartRecord(){
        // Stopping first ends the write to the file before it is deleted and recorded again from
        // scratch.
        record.stopRecord()
        with(File(outputPath)) {
            if (exists()) {
                delete()
            }
        }
        startRecord()
    }

    private fun setFilters() {

    }

    class MixFilterConfigNotify(
            private val filterId : OptionType,
            private val filter: MixFilter,
            private val map: MutableMap<FilterValueType, Float> = mutableMapOf(FilterValueType.SOFTEN to 0.5f,
                    FilterValueType.WHITEN to 0.5f,
                    FilterValueType.SHARPEN to 0f,
                    FilterValueType.FIX_VALUE to 0f,
                    FilterValueType.TONE to 0f)
    ) : MutableMap<FilterValueType, Float> by map{
        /**
         * While false, the filter gets zeros for every key. The stored values are kept and are
         * sent again once this is set back to true.
         */
        var isEnabled : Boolean = false
            set(value) {
                field = value
                pushToFilter()
            }

        // Missing keys read as 0
        override fun get(key: FilterValueType): Float = map[key] ?: 0f

        operator fun set(key :FilterValueType, value: Float){
            put(key, value)
            pushToFilter()
        }

        /**
         * Each entry is pushed on its own, so n values cause n+1 pushes. The final push still
         * reaches the filter when values is empty.
         */
        fun setValues(values: Map<FilterValueType, Float> ) = with(map) {
            clear()
            values.forEach{
                this@MixFilterConfigNotify.set(it.key, it.value)
            }
            pushToFilter()
        }

        private fun pushToFilter() {
            // When disabled, every FilterValueType is zeroed, including keys missing from the map.
            // When enabled, the whole map is handed over.
            if (!isEnabled) {
                FilterValueType.values().forEach {
                    filter.setValue(it, 0f)
                }
            } else {
                filter.setValues(this)
            }
        }

        fun toConfig() : MixFilterConfig {
            return MixFilterConfig(filterId, this)
        }
    }
}

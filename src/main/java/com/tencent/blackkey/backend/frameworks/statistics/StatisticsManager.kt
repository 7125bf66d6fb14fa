/*
 * Queues statistics lines in memory, uploads them through the configured Sender in batches, and
 * keeps the queue in one file in the configured storage. onCreate restores that file's lines.
 * updateItem appends a line, rewrites the file at most once per spanForWriteDisk ms, and starts an
 * upload when asked to, when enough lines wait, or when uploadTimeGap has passed. At most one
 * batch is out at a time, and the lines list and the uploading flag share one lock.
 */
package com.tencent.blackkey.backend.frameworks.statistics

import com.tencent.blackkey.common.frameworks.moduler.Export
import com.tencent.blackkey.common.frameworks.runtime.IModularContext
import com.tencent.blackkey.component.logging.Logger
import java.io.File

/**
 * Keeps statistics lines in memory, saves them to the config's storage so none are lost when the
 * app ends, and uploads them through the config's sender in batches. A failed batch goes back to
 * the front of the queue.
 */
@Export(config = StatisticsConfigKey::class)
class StatisticsManager : StatisticsManagerKey {

    private lateinit var context: IModularContext
    private lateinit var config: IStatisticsManagerConfig
    private val lines = ArrayList<String>()
    private var uploading = false
    private var lastUploadTime = 0L
    private var lastWriteTime = 0L

    private val file: File
        get() = config.storage.fileIn(FILE_NAME)

    override fun onCreate(context: IModularContext) {
        this.context = context
        config = context.getConfig(StatisticsConfigKey::class.java) as IStatisticsManagerConfig
        val saved = file
        if (saved.isFile) {
            synchronized(lines) {
                lines.addAll(saved.readLines().filter { it.isNotEmpty() })
            }
        }
        // The time gap is counted from startup, so the first timed upload waits a full
        // uploadTimeGap.
        lastUploadTime = System.currentTimeMillis()
    }

    override fun onDestroy(context: IModularContext) {
        writeToDisk()
    }

    override fun updateItem(item: String, immediately: Boolean) {
        // Each item becomes one line, with newlines turned into spaces before the cut. With
        // memoryLineLength 5, a\nbcdef is stored as a bcd.
        val line = item.replace('\n', ' ').take(config.memoryLineLength)
        val now = System.currentTimeMillis()
        val upload = synchronized(lines) {
            lines.add(line)
            !uploading && (immediately || lines.size >= config.uploadLineCountThreshold ||
                    now - lastUploadTime >= config.uploadTimeGap)
        }
        if (now - lastWriteTime >= config.spanForWriteDisk) {
            writeToDisk()
        }
        if (upload) {
            upload()
        }
    }

    private fun upload() {
        val batch = synchronized(lines) {
            // Kotlin's synchronized is inline, so this return leaves upload itself when a batch is
            // already out or nothing waits.
            if (uploading || lines.isEmpty()) return
            uploading = true
            lastUploadTime = System.currentTimeMillis()
            val batch = ArrayList(lines.take(config.linesPerUpload))
            // The batch is taken from the front and removed there, so lines added during the
            // upload queue behind it.
            lines.subList(0, batch.size).clear()
            batch
        }
        config.sender.send(context, batch.joinToString("\n"), object : Sender.Callback {
            override fun onSuccess() {
                synchronized(lines) { uploading = false }
                // Rewriting the file after success drops the sent lines from disk too.
                writeToDisk()
            }

            override fun onFailure() {
                Logger.w(TAG, "[upload] failed, ${batch.size} lines kept")
                synchronized(lines) {
                    lines.addAll(0, batch)
                    uploading = false
                }
                writeToDisk()
            }
        })
    }

    /**
     * The whole queue replaces the file's content, so the file mirrors memory rather than growing.
     */
    private fun writeToDisk() {
        lastWriteTime = System.currentTimeMillis()
        val content = synchronized(lines) { lines.joinToString("\n") }
        try {
            file.writeText(content)
        } catch (e: Exception) {
            Logger.e(TAG, "[writeToDisk] failed", e)
        }
    }

    companion object {
        private const val TAG = "StatisticsManager"
        private const val FILE_NAME = "statistics.txt"
    }
}

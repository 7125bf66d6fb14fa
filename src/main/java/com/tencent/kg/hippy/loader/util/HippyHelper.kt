/*
 * Works out where Hippy JS bundles and their signature files live, both in the APK assets under
 * jsbundle/<project>/ and in the disk cache under <hippy
 * cache>/jsbundle/<project>/<project>_<version>/, and decides which copy may be loaded. Bundled
 * versions come from each asset project's <project>.config and are read once into a lazily built
 * map. Cached versions are parsed from folder and file names split on "_". Path getters that touch
 * the cache create missing folders, so even read-only checks can leave empty directories behind.
 * Before a copy is accepted, its MD5 is checked against the stored signature. compareVersion then
 * orders versions to decide whether the bundled copy wins, which cache folder survives and when an
 * upgrade is needed.
 */
package com.tencent.kg.hippy.loader.util

import com.tencent.component.utils.LogUtil
import com.tencent.kg.hippy.loader.HippyGlobal
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap

class HippyHelper {
    companion object {
        const val TAG = "HippyHelper"
        const val BASE = "base"
        const val ASSET_CACHE_PATH = "jsbundle"
        const val CACHE_CACHE_FILE = "jsbundle"
        const val SPLIT = "_"
        const val SAVE_JS_FILE_END = "android.jsbundle"
        const val SAVE_SIGNATURE_FILE_END = "android.signature"
        const val CONFIG_VERSION = "version"

        /**
         * Built on first access and only read afterwards. It maps each asset project folder to the
         * non-empty "version" property of assets/jsbundle/<name>/<name>.config. A project whose
         * config is missing or unreadable (IOException) or has no version is left out, so
         * getAssetJSFileVersion returns null for it.
         */
        private val versionConfigMap: ConcurrentHashMap<String, String> by lazy {
            val map = ConcurrentHashMap<String, String>()
            // Robolectric's asset manager lists the files below the folder ("main/main.config"),
            // Android's the folder's entries ("main"): both give the project names.
            HippyGlobal.context.assets.list(ASSET_CACHE_PATH)?.map { it.substringBefore('/') }?.distinct()?.forEach { name ->
                try {
                    val secProperties = Properties()
                    val configFile = ASSET_CACHE_PATH + File.separator +
                            name + File.separator + "$name.config"
                    HippyGlobal.context.assets.open(configFile).use { secProperties.load(it) }
                    if (!secProperties.getProperty(CONFIG_VERSION).isNullOrEmpty()) {
                        map[name] = secProperties.getProperty(CONFIG_VERSION)
                    }
                } catch (e: IOException) {
                }
            }
            map
        }

        /**
         * With a known bundled version, the two expected names (e.g. main_1.2.0_android.jsbundle
         * and main_1.2.0_android.signature) are built without listing assets. Otherwise the
         * project folder is listed, which may give null.
         */
        private fun getAssetHippyProjectFileList(name: String): Array<String>? {
            val version = getAssetJSFileVersion(name)
            return if (version.isNullOrEmpty()) {
                val path= ASSET_CACHE_PATH + File.separator +name
                HippyGlobal.context.assets.list(path)
            } else {
                arrayOf("$name${SPLIT}${version}${SPLIT}${SAVE_JS_FILE_END}","$name${SPLIT}${version}${SPLIT}${SAVE_SIGNATURE_FILE_END}")
            }
        }

        /**
         * Takes the second-to-last "_" segment, so project names that contain "_" still work:
         * "main_1.2.0_android.jsbundle" gives "1.2.0". A null name, or one with fewer than three
         * segments such as "main.android.jsbundle", gives an empty string.
         */
        fun getJSVersion(jsFileName: String?): String {
            val parts: List<String>? = jsFileName?.split(SPLIT)
            // 获取倒数第二个元素
            return if (!parts.isNullOrEmpty() && parts.size >= 3) {
                parts[parts.size - 2]
            } else {
                ""
            }
        }

        fun getAssetJSFileVersion(project: String):String? {
            return versionConfigMap[project]
        }

        /**
         * Ends with a separator so callers can append the project name directly.
         */
        fun getRootCacheFilePath(): String {
            return HippyGlobal.getHippyCachePath()+File.separator+CACHE_CACHE_FILE+File.separator
        }

        /**
         * Creates the project folder if it is missing (the mkdirs result is only logged). The
         * returned absolute path has no trailing separator.
         */
        fun getCacheFilePath(project: String):String {
            val file = File(getRootCacheFilePath()+project+File.separator)
            if(!file.exists()) {
                val result = file.mkdirs()
                LogUtil.i(TAG,"getCacheFilePath mkdirs = $result")
            }
            return file.absolutePath
        }
        /**
         * An empty version means the project folder itself, e.g. <root>/main/. Otherwise the
         * result is <root>/main/main_1.2.0/. The folder is created if missing, and the path ends
         * with a separator so file names can be appended.
         */
        fun getBusinessCacheFileFolder(project: String, version: String):String {
            val cacheFilePath = getCacheFilePath(project)
            val file = if(version.isEmpty()) {
                File(cacheFilePath)
            } else {
                File(cacheFilePath,project+SPLIT+version)
            }
            if(!file.exists()) {
                val result = file.mkdirs()
                LogUtil.i(TAG,"getBusinessCacheFileFolder mkdirs = $result")
            }
            return file.absolutePath+File.separator
        }

        fun getBusinessZipFileName(project: String):String {
            return "${project}.zip"
        }
        /**
         * The versioned form matches the asset names and the "_" layout that getJSVersion parses.
         */
        fun getBusinessCacheFileName(project: String, version: String):String {
            return if(version.isEmpty()) {
                "${project}.android.jsbundle"
            } else {
                "${project}${SPLIT}${version}${SPLIT}android.jsbundle"
            }
        }
        /**
         * The unversioned signature is a plain file named signature in the project folder.
         */
        fun getSignatureCacheFileName(project: String, version: String):String {
            return if(version.isEmpty()) {
                "signature"
            } else {
                "${project}${SPLIT}${version}${SPLIT}android.signature"
            }
        }
        // 获取压缩包路径
        fun getBusinessZipFilePath(project: String): String {
            val cacheFilePath = getCacheFilePath(project)
            val file = File(cacheFilePath)
            if(!file.exists()) {
                val result = file.mkdirs()
                LogUtil.i(TAG,"getBusinessCacheFileFolder mkdirs = $result")
            }
            return File(file,getBusinessZipFileName(project)).absolutePath
        }

        /**
         * Calling this creates the version folder even when no bundle exists there yet.
         */
        fun getJSFileAbsolutePath(project: String, version: String): String {
            return getBusinessCacheFileFolder(project,version)+getBusinessCacheFileName(project,version)
        }

        fun getJSSignatureAbsolutePath(project: String, version: String): String {
            return getBusinessCacheFileFolder(project,version)+getSignatureCacheFileName(project,version)
        }

        /**
         * Picks the first listed asset that starts with the project name and ends with each
         * suffix; the endsWith guards stop later matches from being appended. For project base,
         * the bundle path is returned without a signature check, and if no bundle matched it is
         * only the folder prefix jsbundle/base/. Any other project needs both files found and
         * checkAssetJSSignature to pass, otherwise the result is an empty string.
         */
        fun getAssetJSFileAbsolutePath(project: String):String {
            val path = ASSET_CACHE_PATH + File.separator + project
            val fileList = getAssetHippyProjectFileList(project)
            var bundleFilePath = path+File.separator
            var signFilePath = path+File.separator
            fileList?.forEach { file ->
                if(file.startsWith(project)) {
                    if(file.endsWith(SAVE_JS_FILE_END) && !bundleFilePath.endsWith(SAVE_JS_FILE_END)) {
                        bundleFilePath += file
                    }
                    if(file.endsWith(SAVE_SIGNATURE_FILE_END) && !signFilePath.endsWith(SAVE_SIGNATURE_FILE_END)) {
                        signFilePath += file
                    }
                }
            }

            if(project == BASE) {
                return bundleFilePath
            } else {
                if(bundleFilePath.endsWith(SAVE_JS_FILE_END) && signFilePath.endsWith(SAVE_SIGNATURE_FILE_END)) {
                    val check = checkAssetJSSignature(bundleFilePath,signFilePath)
                    return if(!check) {
                        LogUtil.e(TAG,"check fail")
                        ""
                    } else {
                        bundleFilePath
                    }
                } else {
                    LogUtil.i(TAG,"not found")
                    return ""
                }
            }
        }


        /**
         * Removes the project's zip, runs FileUtil.deleteDirectory on the version folder and then
         * deletes that folder. With an empty version the folder resolves to the project folder
         * itself. The folder getter also creates the folder first if it was missing.
         */
        fun deleteBusinessCacheFile(project: String, version: String) {
            val zipFile = File(getBusinessZipFilePath(project))

            if (zipFile.exists()) {
                zipFile.delete()
            }
            val cacheFilePath = getBusinessCacheFileFolder(project, version)
            FileUtil.deleteDirectory(cacheFilePath)
            File(cacheFilePath).delete()
        }

        fun deleteBusinessCacheFile(project: String) {
            val cacheFilePath = getCacheFilePath(project)
            FileUtil.deleteDirectory(cacheFilePath)
        }

        /**
         * True only when both the bundle and the signature exist in the version folder and
         * checkSignature accepts them. As a side effect, the version folder is created.
         */
        fun canUseThisVersion(project: String, version: String): Boolean {
            val cacheFile = File(getJSFileAbsolutePath(project, version))
            val signatureFile = File(getJSSignatureAbsolutePath(project, version))
            return if (cacheFile.exists() && signatureFile.exists()) {
                checkSignature(signatureFile,cacheFile)
            } else {
                false
            }
        }

        /**
         * Returns false for an empty version. It also returns false when the bundled asset version
         * is equal or newer, e.g. asset 1.3.0 against a requested 1.2.9 or 1.3.0. Otherwise an
         * upgrade is needed unless a verified cached copy of that exact version exists. Without an
         * asset version, the asset comparison is skipped.
         */
        fun needUpgradeVersion(project: String, version: String): Boolean {
            if(version.isEmpty()) {
                LogUtil.e(TAG,"needUpgradeVersion project = $project, version is empty")
                return false
            }
            val assetJSFileVersion = getAssetJSFileVersion(project)
            if (!assetJSFileVersion.isNullOrEmpty()) {
                if (compareVersion(assetJSFileVersion, version) >= 0) {
                    return false
                }
            }
            return !canUseThisVersion(project, version)
        }


        /**
         * Takes the MD5 of the asset opened from the first path and reads the asset at the second
         * path as text, then lets SignatureVerifier compare them. An empty value on either side,
         * or any IOException, yields false. The stream is closed in finally, even on the early
         * returns.
         */
        fun checkAssetJSSignature(signatureFilePath: String,businessFilePath: String):Boolean {
            var jsInputStream: InputStream? = null
            try {
                jsInputStream = HippyGlobal.context.assets.open(signatureFilePath)
                var sourceSignature = FileUtils2.md5(jsInputStream)
                var curSignature = FileUtil.readStringFromAsset(HippyGlobal.context,businessFilePath)
                if(sourceSignature.isEmpty() || curSignature.isNullOrEmpty()) {
                    return false
                } else {
                    return SignatureVerifier.verifySignature(sourceSignature, curSignature)
                }
            } catch (e: IOException) {
                LogUtil.e(TAG,"checkAssetJSSignature",e)
                return false
            } finally {
                try {
                    jsInputStream?.close()
                } catch (e: IOException) {
                    LogUtil.e(TAG,"jsInputStream?.close() error",e)
                }
            }
        }
        /**
         * The signature file's text is checked by SignatureVerifier against the bundle file's MD5,
         * with the MD5 passed first.
         */
        fun checkSignature(signatureFilePath: File,businessFilePath: File):Boolean {
            var sourceSignature = FileUtil.readString(signatureFilePath)
            var curSignature = FileUtils2.md5(businessFilePath)
            return SignatureVerifier.verifySignature(curSignature,sourceSignature)
        }

        /**
         * Finds the newest verified cached bundle, deletes stale or failing versions along the
         * way, and returns the bundle's absolute path or null.
         */
        fun getOldVersionJsFilePath(project: String): String? {
            val versionList = mutableListOf<String>()
            File(getCacheFilePath(project)).list(VersionNameFilter())?.let { fileArray ->
                if(fileArray.isNotEmpty()) {
                    fileArray.forEach { fileFullName ->
                        val parts = fileFullName.split(SPLIT)
                        // The version is the text after the last "_" in the folder name, so
                        // main_1.3.0 gives 1.3.0. Each distinct version is checked once.
                        if (parts.size >= 2) {
                            if (!versionList.contains(parts[parts.size - 1])) {
                                val fileVersion = parts[parts.size - 1]
                                val cacheFile = File(getJSFileAbsolutePath(project, fileVersion))
                                val signatureFile = File(getJSSignatureAbsolutePath(project, fileVersion))
                                // Both files must exist and verify. Otherwise that version's
                                // folder is deleted, together with the project zip that
                                // deleteBusinessCacheFile also removes.
                                if(cacheFile.exists() && signatureFile.exists() && checkSignature(signatureFile,cacheFile)) {
                                    versionList.add(fileVersion)
                                } else {
                                    LogUtil.e(TAG,"project = $project, version = $fileVersion check fail!! file exist = ${cacheFile.exists()||signatureFile.exists()}")
                                    deleteBusinessCacheFile(project, fileVersion)
                                }
                            }
                        }
                    }
                }
            }
            var maxVersion: String? = null
            var maxVersionPath: String? = null
            // Keeps a running maximum, and each time a higher version replaces it, the previous
            // maximum's cache is deleted. A version lower than the current maximum is neither
            // chosen nor deleted here. For example, listing order 1.2.0 then 1.3.0 deletes 1.2.0,
            // while 1.3.0 then 1.2.0 keeps both folders.
            versionList.forEach { curVersion ->
                if(maxVersion.isNullOrEmpty()) {
                    maxVersionPath = getJSFileAbsolutePath(project,curVersion)
                    maxVersion = curVersion
                } else {
                    if(compareVersion(curVersion,maxVersion) > 0) {
                        deleteBusinessCacheFile(project,maxVersion!!)
                        maxVersionPath = getJSFileAbsolutePath(project,curVersion)
                        maxVersion = curVersion
                    }
                }
            }
            // If the bundled asset is strictly newer than the best cached version, that cache is
            // deleted and null is returned. Asset 1.4.0 against cached 1.3.0 drops the cache;
            // asset 1.3.0 against cached 1.3.0 keeps it.
            if(!maxVersion.isNullOrEmpty()) {
                val assetVersion = getAssetJSFileVersion(project)
                LogUtil.i(TAG,"$project assetVersion = $assetVersion, localVersion = $maxVersion")
                if(!assetVersion.isNullOrEmpty()) {
                    if(compareVersion(assetVersion,maxVersion) > 0) {
                        deleteBusinessCacheFile(project,maxVersion!!)
                        maxVersion = null
                        maxVersionPath = null
                    }
                }
            }
            return maxVersionPath
        }

        /**
         * Deletes each entry in the project folder whose name contains "_", except the folder
         * <project>_<version> being kept. For a project name without "_", entries such as
         * <project>.zip or an unversioned bundle are left alone.
         */
        fun deleteOtherExpiredCacheFile(project: String, version: String) {
            val folderArray: Array<File> = File(getCacheFilePath(project)).listFiles(UnderscoreFileFilter())
            val curFile = "${project}${SPLIT}${version}"
            folderArray.forEach { childFile ->
                if(childFile.name != curFile) {
                    FileUtil.deleteDirectory(childFile.absolutePath)
                    childFile.delete()
                }
            }
        }

        /**
         * Compares dot-separated segments by length first, then by text, so digit segments order
         * numerically: "1.10.0" beats "1.9.5" because the second segments have lengths 2 and 1. If
         * the shared segments are equal, the segment count decides, so "1.2" against "1.2.1" gives
         * -1. A positive result means version1 is newer. Null or empty on either side always gives
         * -1, so argument order matters.
         */
        fun compareVersion(version1: String?, version2: String?): Int {
            if (version1.isNullOrEmpty() || version2.isNullOrEmpty()) {
                return -1
            }
            val parts1 = version1.split("\\.".toRegex())
            val parts2 = version2.split("\\.".toRegex())
            val minLength = minOf(parts1.size, parts2.size)
            var diff = 0
            for (i in 0 until minLength) {
                diff = parts1[i].length - parts2[i].length
                if (diff != 0) {
                    break
                }
                diff = parts1[i].compareTo(parts2[i])
                if (diff != 0) {
                    break
                }
            }
            return if (diff != 0) diff else parts1.size - parts2.size
        }

        /**
         * Returns a copy of the cached map. The !! holds because the map is only filled during its
         * lazy initialisation.
         */
        fun getAssetHippyBundleNameAndVersion(): Map<String, String> {
            val map = HashMap<String, String>()
            for (key in versionConfigMap.keys) {
                map[key] = versionConfigMap[key]!!
            }
            return map
        }
        /**
         * Walks <root>/<project>/<version folder>/ and, in each version folder, keeps the last
         * listed file ending in each suffix. When the signature verifies, the project maps to the
         * version that getJSVersion parses from the bundle name. Plain files directly in a project
         * folder, such as the zip, list as null and are skipped. With several valid version
         * folders, the last one listed wins, and the listing is not sorted here.
         */
        fun getCacheHippyBundleNameAndVersion(): Map<String, String> {
            val map = HashMap<String, String>()
            val hippyCacheRootPath = getRootCacheFilePath()
            val hippyCacheRootFile = File(hippyCacheRootPath)
            if(hippyCacheRootFile.isDirectory && hippyCacheRootFile.exists()) {
                hippyCacheRootFile.listFiles()?.forEach { projectDir ->
                    val projectArray: Array<File>? = projectDir.listFiles()
                    if (!projectArray.isNullOrEmpty()) {
                        projectArray.forEach { versionDirFileArray ->
                            var signatureFile: File? = null
                            var jsBundleFile: File? = null
                            val versionFileArray = versionDirFileArray.listFiles()
                            if (!versionFileArray.isNullOrEmpty()) {
                                versionFileArray.forEach { curFile ->
                                    if (curFile.isFile && curFile.name.endsWith(SAVE_JS_FILE_END)) {
                                        jsBundleFile = curFile
                                    }
                                    if (curFile.isFile && curFile.name.endsWith(SAVE_SIGNATURE_FILE_END)) {
                                        signatureFile = curFile
                                    }
                                }
                                if (signatureFile != null && jsBundleFile != null && checkSignature(
                                        signatureFile!!,
                                        jsBundleFile!!
                                    )
                                ) {
                                    map[projectDir.name] = getJSVersion(jsBundleFile!!.name)
                                }
                            }
                        }
                    }
                }
            }
            return map
        }
    }
}

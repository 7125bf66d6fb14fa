/*
 * Holds one storage volume's id, path, description id, flags and state, filled from explicit
 * values, from another instance, or by parsing a text dump. Parsing first turns brackets, commas,
 * braces and parentheses into spaces with removeSymbols, then splits on spaces and matches each
 * token by its key prefix. toString writes the fields in the same "mKey=value" shape the parser
 * reads.
 */
package com.tencent.blackkey.component.storage.volume

class StorageVolumeInfo {
    var storageId: Int = 0
    var path: String? = null
    var descriptionId: Int = 0

    var primary: Boolean = false
    var removable: Boolean = false
    var emulated: Boolean = false
    var state: String? = null
    var mState: String? = null

    constructor(info: String) {
        parseText(info)
    }

    constructor(path: String, isPrimary: Boolean, isRemovable: Boolean, state: String) {
        this.path = path
        primary = isPrimary
        removable = isRemovable
        this.state = state
    }

    /**
     * Copies only path, primary, removable and state; storageId, descriptionId and emulated keep
     * their defaults.
     */
    constructor(sv: StorageVolumeInfo) {
        path = sv.path
        primary = sv.primary
        removable = sv.removable
        state = sv.state
    }

    // Reads "key=value" fields from a textual storage volume description.
    private fun parseText(sv: String) {
        val nsv = removeSymbols(sv)
        // Runs of spaces yield empty tokens, which match no prefix and so change nothing.
        for (s in nsv.split(" ".toRegex()).dropLastWhile { it.isEmpty() }) {
            // Takes the text after the first '='; for "mPath=/storage/emulated/0" that is
            // "/storage/emulated/0". With no '=', indexOf gives -1 and the whole token is kept.
            val st = s.substring(s.indexOf("=") + 1).trim { it <= ' ' }

            if (s.startsWith("mStorageId")) {
                try {
                    // A non-numeric value leaves storageId at its previous value.
                    storageId = Integer.parseInt(st)
                } catch (e: NumberFormatException) {
                }

            } else if (s.startsWith("mPath")) {
                path = st
            } else if (s.startsWith("mDescriptionId")) {
                try {
                    descriptionId = Integer.parseInt(st)
                } catch (e: Exception) {
                }

            } else if (s.startsWith("mPrimary")) {
                try {
                    // parseBoolean gives true only for "true" in any case; any other text gives
                    // false.
                    primary = java.lang.Boolean.parseBoolean(st)
                } catch (e: Exception) {
                }

            } else if (s.startsWith("mRemovable")) {
                try {
                    removable = java.lang.Boolean.parseBoolean(st)
                } catch (e: Exception) {
                }

            } else if (s.startsWith("mEmulated")) {
                try {
                    emulated = java.lang.Boolean.parseBoolean(st)
                } catch (e: Exception) {
                }

            } else if (s.startsWith("mState")) {
                try {
                    state = st
                } catch (e: Exception) {
                }

            }
        }
    }

    override fun toString(): String {
        return "StorageVolume [" + "mStorageId=" + storageId + ", mPath=" + path + ", mDescriptionId=" + descriptionId + ", mPrimary=" + primary + ", mRemovable=" + removable + ", mEmulated=" + emulated + ", mState=" + state + "]"
    }

    companion object {
        fun removeSymbols(s: String): String {
            val cs = s.toCharArray()
            val length = cs.size
            for (i in 0 until length) {
                if (cs[i] == '[' || cs[i] == ',' || cs[i] == ']' || cs[i] == '{' || cs[i] == '}' || cs[i] == '(' || cs[i] == ')') {
                    // Replacing in place keeps the string's length.
                    cs[i] = ' '
                }
            }
            return String(cs)
        }
    }
}

package com.tencent.component.song.persistence

/**
 * A local change to a list that is not yet sent to the server. Stored by ordinal.
 */
enum class ModifyStatus {
    MODIFY_STATUS_NULL,
    MODIFY_STATUS_ORDER
}

/*
 * Represents a logged-in account, both as a Room entity keyed by uin and as a Parcelable. After
 * construction, setUserKey and setUserData copy fields from login and profile responses. Equality
 * and hashing use only uin and type, so instances that differ in profile or VIP data still compare
 * equal.
 */
package com.tencent.qqmusic.framework.module.interfaces.login.user

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 用户实体类
 */
@Entity
data class User(

        @PrimaryKey
        val uin: String,

        val type: LoginType

) : Parcelable {

    /**
     * Every construction path, including parcel and Room reads, throws IllegalArgumentException
     * when uin has a non-digit character, such as "12a3".
     */
    init {
        require(TextUtils.isDigitsOnly(uin)) { "only digits allowed for uin" }
    }

    var avatar = ""
    var encryptUin = ""
    var musicKey = ""
    var wxMusicId = ""
    var wxOpendId = ""
    var wxRefreshToken = ""
    var name = ""
    var personality = ""
    var wxUnionId = ""


    var gender: Gender = Gender.SECRET
    var birth = 0L
    var vip_flag = 0
    var vip_level = 0

    var vip_end_time = ""
    var vip_start_time = ""



    /**
     * Copies the avatar, encrypted uin, music key and WeChat ids; profile and VIP fields stay
     * unchanged.
     */
    fun setUserKey(musicKeyData: MusicKeyData) {
        avatar = musicKeyData.avatar
        encryptUin = musicKeyData.encryptUin
        musicKey = musicKeyData.musicKey
        wxMusicId = musicKeyData.wxMusicId
        wxOpendId = musicKeyData.wxOpendId
    }

    fun setUserData(userData: UserDataBean) {
        name = userData.name
        personality = userData.personality
        wxUnionId = userData.wxUnionId
        // The response carries gender as an int, and Gender.of maps it.
        gender = Gender.of(userData.gender)
        birth = userData.birth
        wxRefreshToken = userData.wxRefreshToken
    }

    fun vip(): Boolean {
        // Only a flag of exactly 1 counts; 0 or any other value means no VIP.
        return vip_flag == 1
    }

    fun vipExpired(): Boolean {
        // Derived solely from vip_flag; vip_end_time is not consulted.
        return !vip()
    }

    override fun toString(): String {
        return  String.format("User{uin=%s,type=%s,name=%s}",uin,type, name)
    }

    /**
     * Write order must match the read order in createFromParcel. musicKey, name, personality,
     * wxUnionId, gender and birth are not written, so the rebuilt copy has their defaults; a null
     * dest writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.let {
            it.writeString(uin)
            it.writeInt(type.value)
            it.writeString(avatar)
            it.writeString(encryptUin)
            it.writeString(wxMusicId)
            it.writeString(wxOpendId)
            it.writeString(wxRefreshToken)
            it.writeInt(vip_flag)
            it.writeInt(vip_level)
            it.writeString(vip_end_time)
            it.writeString(vip_start_time)
        }
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is User -> uin == other.uin && type == other.type
            else -> false
        }
    }

    override fun hashCode(): Int {
        var result = uin.hashCode()
        // Mixes the same two fields that equals compares, so equal users get equal hashes.
        result = 31 * result + type.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel?): User {
            // A null parcel yields a placeholder user with uin "0" and LoginType.NULL.
            return parcel?.run {
                User(readString()!!, LoginType.of(readInt())).apply {
                    avatar = readString()!!
                    encryptUin = readString()!!
                    wxMusicId = readString()!!
                    wxOpendId = readString()!!
                    wxRefreshToken = readString()!!
                    vip_flag = readInt()
                    vip_level = readInt()
                    vip_end_time = readString()!!
                    vip_start_time = readString()!!

                }
            } ?: User("0", LoginType.NULL)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }

    }

}

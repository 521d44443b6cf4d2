package com.kd.base.model.mine

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A tag or hobby option. selected is 1 when chosen. Lists of these are passed between screens
 * both as Parcelable and as Serializable extras, so it is both.
 */
class LabelBean() : Serializable, Parcelable {
    var name: String = ""
    var code: String = ""
    var groupCode: String = ""
    var selected: Int = 0

    /**
     * The same flag as selected, under the name LabelActivity writes.
     */
    var isSelected: Int
        @JvmName("getIsSelected") get() = selected
        @JvmName("setIsSelected") set(value) {
            selected = value
        }

    constructor(parcel: Parcel) : this() {
        name = parcel.readString() ?: ""
        code = parcel.readString() ?: ""
        groupCode = parcel.readString() ?: ""
        selected = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(groupCode)
        parcel.writeInt(selected)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LabelBean> {
        override fun createFromParcel(parcel: Parcel): LabelBean = LabelBean(parcel)

        override fun newArray(size: Int): Array<LabelBean?> = arrayOfNulls(size)
    }
}

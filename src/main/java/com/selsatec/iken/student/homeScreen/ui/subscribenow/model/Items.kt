/*
 * Holds a plan's subjects as a list that can travel in a Parcel. writeToParcel writes the count
 * and then each Item, and the Parcel constructor, reached through CREATOR, reads the count back
 * and adds that many Items in the same order.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The subjects of a plan, as the JSON array "items".
 */
class Items() : ArrayList<Item>(), Parcelable {

    constructor(source: Parcel) : this() {
        // The reads must match writeToParcel's order: count first, then the items.
        repeat(source.readInt()) { add(source.readParcelable(Item::class.java.classLoader)!!) }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(size)
        forEach { dest.writeParcelable(it, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Items> = object : Parcelable.Creator<Items> {
            override fun createFromParcel(source: Parcel): Items = Items(source)
            override fun newArray(size: Int): Array<Items?> = arrayOfNulls(size)
        }
    }
}

/*
 * Shows a list of coupons, one row per CouponsResults item, with its code, description and expiry,
 * and reports which coupon the user chose to apply. The list arrives whole through addData. A tap
 * on a row's apply button passes that row's item to couponApply.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.CouponsResults

class CouponAdapter : RecyclerView.Adapter<CouponAdapter.CouponViewHolder>() {
    /**
     * Called with the tapped row's coupon; while it is null, apply taps do nothing.
     */
    var couponApply: ((CouponsResults) -> Unit)? = null

    private var couponsResults: ArrayList<CouponsResults> = ArrayList()

    class CouponViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.lay_coupon_item, parent, false)
        return CouponViewHolder(view)
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val item = couponsResults[position]
        val tvCoupon: AppCompatTextView = holder.itemView.findViewById(R.id.tvCouponName)
        tvCoupon.text = item.code

        val tvCouponDiscount: AppCompatTextView =
            holder.itemView.findViewById(R.id.tvCouponDiscount)
        tvCouponDiscount.text = item.description

        val tvCouponDate: AppCompatTextView = holder.itemView.findViewById(R.id.tvCouponDate)
        tvCouponDate.text = item.expiry

        val btnApplyCoupon: AppCompatButton = holder.itemView.findViewById(R.id.btnApply)

        // The listener is set again on every bind, so a recycled holder reports the coupon it now
        // shows, not the one it held before.
        btnApplyCoupon.setOnClickListener {
            couponApply?.invoke(item)
        }

    }

    override fun getItemCount(): Int {
        return couponsResults.size
    }

    fun addData(alData: ArrayList<CouponsResults>) {
        // Keeps the caller's list itself, not a copy, and redraws every row.
        couponsResults = alData
        notifyDataSetChanged()
    }
}

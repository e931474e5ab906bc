/*
 * A ViewGroup whose front child slides left over a back child, driven by a ViewDragHelper. Touches
 * pass through onInterceptTouchEvent and onTouchEvent to the helper. The helper's callback clamps
 * the front view between -secondaryView.width and 0 and, on release, calls open or close. Both end
 * in moveTo, which updates isOpened, slides or snaps the view, and tells the state listener on a
 * change; computeScroll keeps an animated slide going frame by frame. onLayout places the front
 * view from isOpened, so a relayout keeps the open or closed position.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * A row whose main view (the second child) slides left to reveal the secondary view (the first child,
 * laid out at the right edge behind it). A swipe or open()/close() moves it; a locked row does not
 * follow drags. ViewBinderHelper keeps each row's state by id across recycling.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    /**
     * Both views are set in onFinishInflate from the child order; since they are lateinit,
     * measuring, laying out or touching before then throws.
     */
    private lateinit var mainView: View
    private lateinit var secondaryView: View
    private var lockDrag = false
    var isOpened = false
        private set
    private var stateListener: ((SwipeRevealLayout, Boolean) -> Unit)? = null

    private val dragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
        // Only the front view can be grabbed, and not while drag is locked.
        override fun tryCaptureView(child: View, pointerId: Int) = !lockDrag && child === mainView

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) =
            left.coerceIn(-secondaryView.width, 0)

        override fun getViewHorizontalDragRange(child: View) = secondaryView.width

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // A fling faster than 300 px/s decides by direction, and leftward opens; a slower
            // release opens only past half the back view. With a back view 200 wide, a release at
            // left -120 opens and one at -80 closes.
            val open = if (abs(xvel) > 300) xvel < 0 else -mainView.left > secondaryView.width / 2
            if (open) open(true) else close(true)
        }
    })

    override fun onFinishInflate() {
        super.onFinishInflate()
        secondaryView = getChildAt(0)
        mainView = getChildAt(1)
    }

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun open(animation: Boolean) = moveTo(-secondaryView.width, animation, true)

    fun close(animation: Boolean) = moveTo(0, animation, false)

    internal fun setOnStateChange(listener: ((SwipeRevealLayout, Boolean) -> Unit)?) {
        stateListener = listener
    }

    private fun moveTo(left: Int, animation: Boolean, open: Boolean) {
        // changed is taken before isOpened is set, so the listener fires only when the row
        // actually flips between open and closed, not on a repeated call.
        val changed = isOpened != open
        isOpened = open
        // smoothSlideViewTo returns false when no slide is needed; the else branch then snaps the
        // view, which is an offset of 0 if it is already there.
        if (animation && dragHelper.smoothSlideViewTo(mainView, left, mainView.top)) {
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            // Without animation, a running slide is stopped first so computeScroll cannot keep
            // moving the view after the snap.
            dragHelper.abort()
            mainView.offsetLeftAndRight(left - mainView.left)
            requestLayout()
        }
        if (changed) stateListener?.invoke(this, open)
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // With a height that is not exact, the row takes the taller child's height; children of 72
        // and 96 give 96.
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec)
        else maxOf(mainView.measuredHeight, secondaryView.measuredHeight)
        // The back view is stretched to the row's height so it fills the space revealed behind the
        // front view.
        if (secondaryView.measuredHeight != height) {
            secondaryView.measure(MeasureSpec.makeMeasureSpec(secondaryView.measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }
        mainView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        secondaryView.layout(width - secondaryView.measuredWidth, 0, width, secondaryView.measuredHeight)
        val left = if (isOpened) -secondaryView.measuredWidth else 0
        mainView.layout(left, 0, left + mainView.measuredWidth, mainView.measuredHeight)
    }
}

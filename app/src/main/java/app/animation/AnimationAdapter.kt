/*
 * Wraps another RecyclerView adapter, forwarding counts, view types, ids, holder creation, binding
 * and lifecycle calls to it, then animates each bound row with animators from a subclass's
 * getAnimators. lastPosition and firstOnly limit the animation to rows past any already animated,
 * so scrolling back does not replay it.
 */
package app.animation

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.views.ViewUtils

abstract class AnimationAdapter(adapter: RecyclerView.Adapter<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Unchecked cast; every holder passed back here was created by the wrapped adapter's
     * onCreateViewHolder.
     */
    private val wrappedAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private var interpolator: Interpolator = LinearInterpolator()
    private var animationDuration = 300
    /**
     * -1 lets row 0 animate on its first bind.
     */
    private var lastPosition = -1
    private var firstOnly = true

    init {
        // Stable-id mode must match the wrapped adapter and is set here, before any observer
        // registers, since RecyclerView refuses the change afterwards.
        setHasStableIds(adapter.hasStableIds())
    }

    override fun getItemCount(): Int = wrappedAdapter.itemCount

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun getItemViewType(position: Int): Int = wrappedAdapter.getItemViewType(position)

    override fun getItemId(position: Int): Long = wrappedAdapter.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        wrappedAdapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        wrappedAdapter.onBindViewHolder(holder, position)
        val layoutPosition = holder.layoutPosition
        // Example: binding rows 0 to 5 leaves lastPosition at 5; scrolling back to row 3 skips the
        // animation, while row 6 animates and moves it to 6.
        if (firstOnly && layoutPosition <= lastPosition) {
            ViewUtils.resetAnimationState(holder.itemView)
            return
        }

        for (animator in getAnimators(holder.itemView)) {
            animator.duration = animationDuration.toLong()
            animator.start()
            animator.interpolator = interpolator
        }

        lastPosition = layoutPosition
    }

    /**
     * Registering on both adapters lets notifications raised by the wrapped adapter reach the
     * RecyclerView.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        wrappedAdapter.registerAdapterDataObserver(observer)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        wrappedAdapter.unregisterAdapterDataObserver(observer)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        wrappedAdapter.onViewRecycled(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        wrappedAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        wrappedAdapter.onViewAttachedToWindow(holder)
    }

    abstract fun getAnimators(view: View): Array<Animator>
}

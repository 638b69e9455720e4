/*
 * Fragment counterpart of the activity base that holds the binding only between onCreateView and
 * onDestroyView. It creates a main-thread handler in onViewCreated before calling initialization()
 * and runs initLazyLoad once, on the first onResume.
 */
package com.lantetia.drink.basic

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<VB: ViewBinding>(private val bindingInflater: (LayoutInflater, container: ViewGroup?, Boolean) -> VB)
    : Fragment() {

    private var _binding: VB? = null
    private var isFirstLoad: Boolean = true
    private var mHandler: Handler? = null

    private val handler: Handler? get() = mHandler
    /**
     * Throws if read outside the view lifetime, because onDestroyView sets _binding to null.
     */
    protected val binding: VB get() = _binding!!

    open fun post(runnable: () -> Unit): Boolean? = handler?.post(runnable)
    open fun postDelayed(delayMilli: Long, runnable: () -> Unit): Boolean? = handler?.postDelayed(runnable, delayMilli)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passes false so the layout is not attached here, since the fragment manager adds the
        // returned root to the container.
        _binding = bindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mHandler = Handler(Looper.getMainLooper())
        initialization()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    override fun onResume() {
        super.onResume()
        // isFirstLoad belongs to the fragment, not its view, so a view rebuilt from the back stack
        // does not trigger initLazyLoad again.
        if (isFirstLoad) {
            initLazyLoad()
        }
        isFirstLoad = false
    }

    open fun initLazyLoad() {
    }

    abstract fun initialization()
}

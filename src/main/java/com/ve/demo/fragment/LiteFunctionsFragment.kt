/*
 * Shows the lite tool menu as a list and reports a tapped item's name to the host activity.
 * initView runs from onCreateView: it fills a SmallFunctionsAdapter with MenuListLite's tool items
 * and wires taps to onLiteMenuClick. The binding lives only while the view exists.
 */
package com.ve.demo.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelvovik.base.BaseV4Fragment
import com.pelvovik.listener.OnItemClickListener
import com.ve.demo.MenuBean
import com.ve.demo.MenuListLite
import com.ve.demo.adapter.SmallFunctionsAdapter
import com.ve.demo.databinding.VeliteFunctionsLayoutBinding

class LiteFunctionsFragment : BaseV4Fragment() {

    private var listener: IMenuClickListener? = null

    private var binding: VeliteFunctionsLayoutBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IMenuClickListener, or this cast throws
        // ClassCastException.
        listener = context as IMenuClickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = VeliteFunctionsLayoutBinding.inflate(inflater, container, false)
        initView()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun initView() {
        binding?.rvData?.apply {
            val mAdapter = SmallFunctionsAdapter()
            mAdapter.setItems(MenuListLite.buildToolItems(requireContext()))
            // The lambda destructures MenuBean, so its first component is the value passed on as
            // the name.
            mAdapter.setOnItemClickListener(OnItemClickListener<MenuBean> { _, (name) ->
                listener?.onLiteMenuClick(name)
            })
            adapter = mAdapter
        }
    }



    companion object {
        fun newInstance() = LiteFunctionsFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }
}

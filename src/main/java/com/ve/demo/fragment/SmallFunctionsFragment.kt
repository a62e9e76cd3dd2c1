/*
 * Shows up to twelve menu buttons from the MenuBean list passed to newInstance. Taps are reported
 * to the host through onSmallMenuClick. The list travels in the arguments Bundle under "data_list"
 * and is read back in onAttach. initView then sets each button's icon and text, hiding unused
 * slots.
 */
package com.ve.demo.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelvovik.base.BaseV4Fragment
import com.ve.demo.MenuBean
import com.ve.demo.databinding.FragmentSmallFunctionsLayoutBinding
import com.ve.demo.ui.MenuView

class SmallFunctionsFragment : BaseV4Fragment() {
    private var menuBeans: ArrayList<MenuBean>? = null

    private var listener: IMenuClickListener? = null
    private var binding: FragmentSmallFunctionsLayoutBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as IMenuClickListener
        // The list is read here, before onCreateView calls initView, which depends on it. initView
        // expects a non-null list, so newInstance must be given one.
        menuBeans = arguments?.getParcelableArrayList("data_list")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSmallFunctionsLayoutBinding.inflate(inflater,container,false)
        initView()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun initView(){
        val views = arrayOf<MenuView?>(
            binding?.btn1, binding?.btn2, binding?.btn3, binding?.btn4,
            binding?.btn5, binding?.btn6, binding?.btn7, binding?.btn8,
            binding?.btn9, binding?.btn10, binding?.btn11, binding?.btn12
        )
        // Slot i shows the bean at index i, and slots past the list end are made INVISIBLE so they
        // keep their place in the layout. For example, 6 beans leave btn7 to btn12 invisible.
        // Beans past the twelfth are never shown.
        for (i in 0 until 12){
            if (i > menuBeans!!.size - 1) {
                views[i]?.visibility = View.INVISIBLE
            } else {
                views[i]?.let {
                    val menuBean = menuBeans?.get(i)
                    bindMenu(it, menuBean!!)
                    // The click reports the MenuView's own name property, not the bean passed to
                    // bindMenu.
                    it.setOnClickListener { v ->
                        listener?.onSmallMenuClick(it.name)
                    }
                }
            }
        }
    }

    private fun bindMenu(menuView: MenuView,menuBean: MenuBean){
        menuView.setDrawables(menuBean.coverId)
        menuView.text = menuBean.name
    }

    companion object {
        fun newInstance(list:ArrayList<MenuBean>?) =
            SmallFunctionsFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("data_list",list)
                }
            }
    }
}

/*
 * Shows the home screen: a horizontal strip of local drafts, three swipeable pages of menu buttons
 * with a matching tab row, a build date and shortcut buttons. Menu taps and the setUp button are
 * passed to the host activity through IMenuClickListener. Drafts come from DraftFragmentViewModel:
 * refreshDrafts requests a load on each resume and after an edit result. The LiveData observer
 * then refills draftList and the adapter, and shows or hides the strip. Tapping a draft opens one
 * of three editors, chosen by its extDraftType.
 */
package com.ve.demo.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.pelvovik.api.IShortVideoInfo
import com.pelvovik.api.SdkEntry
import com.pelvovik.api.TemplateEntry
import com.pelvovik.base.BaseV4Fragment
import com.pelvovik.contracts.EditLiteContract
import com.pelvovik.contracts.ShortVideoInfo
import com.pelvovik.demo.draft.DraftFragmentViewModel
import com.ve.demo.EditorMainActivity
import com.ve.demo.MenuBean
import com.ve.demo.MenuList
import com.ve.demo.VideoListActivity
import com.ve.demo.adapter.ShortVideoAdapterAdapter
import com.ve.demo.adapter.SortAdapter
import com.ve.demo.databinding.FragmentHomePageLayoutBinding
import com.alvaza.AlvaZa
import java.text.SimpleDateFormat
import java.util.Locale

class HomePageFragment : BaseV4Fragment() {
    private var listener: IMenuClickListener? = null
    private var binding: FragmentHomePageLayoutBinding? = null
    private var sortAdapter: SortAdapter? = null
    private lateinit var videoAdapter: ShortVideoAdapterAdapter
    private lateinit var viewModel: DraftFragmentViewModel
    private lateinit var pageAdapter : MPageAdapter

    private val draftList = mutableListOf<IShortVideoInfo>()

    private val firstMenus = arrayListOf<MenuBean>()
    private val secondMenus = arrayListOf<MenuBean>()
    private val thirdMenus = arrayListOf<MenuBean>()

    private var editLauncher: ActivityResultLauncher<ShortVideoInfo>? = null

    private val pageSize = 12

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement IMenuClickListener, or this cast throws
        // ClassCastException.
        listener = context as IMenuClickListener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Registered before the fragment starts, as the result API requires. A returned export is
        // played at once, and only its album path is logged when there is no export path. In both
        // cases the draft list is reloaded, so an edited or new draft shows up.
        editLauncher = registerForActivityResult(EditLiteContract()){ info->
            if (info != null){
                if (info.exportPath!=null) {
                    SdkEntry.playVideo(activity, info.exportPath)
                }else{
                    Log.e(TAG,"保存到相册路径==》${info.albumPath}")
                }
                refreshDrafts()
            }
        }
        binding = FragmentHomePageLayoutBinding.inflate(inflater, container, false)
        // The build time is multiplied by 1000, so it is read as seconds and turned into the
        // milliseconds that SimpleDateFormat expects.
        binding?.tvTime?.text = "Build NO. ${formatDate(AlvaZa.getBuildTime() * 1000L)}"
        // loadMenus must run before initTabs, because MPageAdapter builds its three pages from the
        // menu lists at construction.
        loadMenus()
        initTabs()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the binding?. calls do nothing, so no views are kept past the view's
        // lifetime.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // viewModel is assigned in onViewCreated, which always runs before onResume, so the
        // lateinit is set here.
        refreshDrafts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoAdapter = ShortVideoAdapterAdapter(Glide.with(this))
        binding?.videoRecyclerView?.layoutManager = LinearLayoutManager(context,HORIZONTAL,false)
        binding?.videoRecyclerView?.adapter = videoAdapter
        viewModel = ViewModelProvider(this)[DraftFragmentViewModel::class.java]
        // The strip lists the local drafts of every kind (its taps open each kind's editor).
        viewModel.init(DraftFragmentViewModel.ALL_TYPES)
        // Each emission replaces the whole list; a null or empty result hides videoLayout instead
        // of showing an empty strip.
        viewModel.getLiveData().observe(viewLifecycleOwner) { list ->
            draftList.clear()
            if (!list.isNullOrEmpty()) {
                draftList.addAll(list)
            }
            videoAdapter.setBeans(draftList)
            if (draftList.isEmpty()){
                binding?.videoLayout?.visibility = GONE
            }else{
                binding?.videoLayout?.visibility = VISIBLE
            }
        }
        // Items that are not IShortVideoInfo are ignored. Type 1 opens the template editor, and
        // type 2 goes through editLauncher so the result returns to the callback above. Any other
        // type uses SdkEntry, and a toast is shown when it reports failure.
        videoAdapter.setOnItemClickListener { _, item ->
            if (item is IShortVideoInfo) {
                if (item.extDraftType == 1) {
                    //模板草稿编辑
                    TemplateEntry.editTemplateDraft(requireActivity(), item, EditorMainActivity.REQUEST_DRAFT)
                } else if (item.extDraftType == 2) {
                    editLauncher?.launch(ShortVideoInfo(null,null,item.id,null))
                } else {
                    if (!SdkEntry.onEditDraft(context, item, EditorMainActivity.REQUEST_DRAFT)) {
                        onToast("Error")
                    }
                }
            }
        }
        binding?.allBtn?.setOnClickListener { 
            startActivity(Intent(requireActivity(),VideoListActivity::class.java))
        }
        binding?.backBtn?.setOnClickListener { 
            requireActivity().finish()
        }
        // The two large buttons are entries of the host's menu, like the grid's.
        binding?.videoEdit?.setOnClickListener {
            listener?.onSmallMenuClick(getString(com.ve.demo.R.string.home_page_video_edit))
        }
        binding?.recordTakePhotos?.setOnClickListener {
            listener?.onSmallMenuClick(getString(com.ve.demo.R.string.home_page_record_take_photos))
        }
    }

    private fun onToast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    //刷新草稿列表
    private fun refreshDrafts() {
        // The list is emptied right away and refilled only when the view model posts new data to
        // the observer.
        draftList.clear()
        viewModel.load()
    }

    private fun loadMenus() {
        firstMenus.clear()
        secondMenus.clear()
        thirdMenus.clear()
        val allMenus = MenuList.buildHomeMenu(requireContext())
        val size = allMenus.size
        // Splits the menu into pages of pageSize items by index. For example, 30 items give 12, 12
        // and 6, and any item from index 36 on is not placed on a page. pageSize matches the
        // twelve buttons each SmallFunctionsFragment can show.
        for (i in 0 until size){
            val item = allMenus[i]
            when{
                (i < pageSize) -> {
                    firstMenus.add(item)
                }
                (pageSize in 0..i &&i < 2*pageSize) ->{
                    secondMenus.add(item)
                }
                (2*pageSize in 0..i && i < 3*pageSize) ->{
                    thirdMenus.add(item)
                }
            }

        }
    }

    private fun initTabs() {
        binding?.rcSort?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(mContext,HORIZONTAL,false)
            // The 3 matches the three pages that MPageAdapter creates.
            sortAdapter = SortAdapter(mContext,3)
            recyclerView.adapter = sortAdapter
        }
        binding?.viewPager?.let { pager->
            pageAdapter = MPageAdapter()
            pager.adapter = pageAdapter
            // Keeps the tab row in step with swipes by marking the tab at the selected page
            // position.
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    sortAdapter?.setChecked(position)
                }
            })
        }
        binding?.setUp?.setOnClickListener {
            listener?.onMoreClick()
        }
    }

    //标准小功能展示页面
    inner class MPageAdapter: FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
        /**
         * Pages are built once from the filled menu lists, and createFragment returns these same
         * instances for positions 0 to 2.
         */
        private val fragments = arrayListOf<Fragment>()
        init {
            fragments.add(SmallFunctionsFragment.newInstance(firstMenus))
            fragments.add(SmallFunctionsFragment.newInstance(secondMenus))
            fragments.add(SmallFunctionsFragment.newInstance(thirdMenus))
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

    }

    private fun formatDate(time:Long):String{
        // Formats as year/month/day in the device's default locale and time zone.
        return SimpleDateFormat("yyyy/MM/dd",Locale.getDefault()).format(time)
    }

    companion object {
        fun newInstance(): HomePageFragment {
            val fragment = HomePageFragment()
            val args = Bundle()
            // The arguments Bundle is empty; the fragment reads no arguments.
            fragment.arguments = args
            return fragment
        }
    }

}

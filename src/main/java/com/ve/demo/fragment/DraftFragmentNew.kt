/*
 * Hosts a tabbed screen of local drafts and cloud backups, where a ViewPager2 holds the draft-list
 * pages and a backup page, and a separate upload pane in the fragment container shows upload
 * progress. onCreateView runs init, which builds the backup handler and upload pane, then initView
 * and then initPager, which creates the child pages; the child-page fields stay null until
 * initPager runs. Backup-handler results arrive through the onUpload* overrides, and child pages
 * report through draftListener and backupListener. The three tab fields currentTab,
 * isBackupSelecting and isBatchMode are shared by the click handlers, performBatchAction and back
 * handling, so each must reset the others consistently.
 */
package com.ve.demo.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.pelvovik.api.IShortVideoInfo
import com.pelvovik.api.SdkEntry
import com.pelvovik.base.BaseV4Fragment
import com.pelvovik.database.DraftData
import com.pelvovik.demo.draft.BackupDraftHandler
import com.pelvovik.demo.draft.BackupFragment
import com.pelvovik.demo.draft.BackupListener
import com.pelvovik.demo.draft.DraftFragment
import com.pelvovik.demo.draft.DraftListener
import com.pelvovik.demo.draft.DraftUpload
import com.pelvovik.demo.draft.OnUploadListener
import com.pelvovik.demo.draft.UploadFragment
import com.pelvovik.demo.draft.UploadListener
import com.pelvovik.manager.DraftManager
import com.pelvovik.model.ShortVideoInfoImp
import com.pelvovik.ui.LoadingDialog
import com.pelvovik.utils.ModeDataUtils
import com.pelvovik.utils.PathUtils
import com.pelvovik.utils.SysAlertDialog
import com.pelvovik.utils.Utils
import com.ve.demo.R
import com.ve.demo.databinding.FragmentDraftLayoutBinding
import com.dalrivio.helper.UriUtils

class DraftFragmentNew : BaseV4Fragment(), OnUploadListener, UploadListener {
    override fun onProgress(progress: Float) {
        // Forwards progress straight to the upload pane; does nothing if init has not yet created
        // it.
        uploadFragment?.setProgress(progress)
    }

    fun onSelectAll(isSelectAll: Boolean) {
        // Sends select-all only to the draft list on the current tab; any other tab index,
        // including the backup page, matches no branch and is ignored.
        if (currentTab == 0) {
            draftFragment?.onSelectAll(isSelectAll)
        } else if (currentTab == 1) {
            secondDraftFragment?.onSelectAll(isSelectAll)
        } else if (currentTab == 2) {
            thirdDraftFragment?.onSelectAll(isSelectAll)
        }
    }

    private fun showLoading(msg: String?) {
        // The dialog is built once and reused, so repeated calls only update its text instead of
        // stacking new dialogs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder(
                mContext
            ).setCancelable(true).setCanceledOnTouchOutside(false).create()
        }
        // Shows only when hidden, so calling again with a new message just replaces the progress
        // text on the open dialog.
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
        loadingDialog!!.setProgress(msg)
    }

    private fun hideLoading() {
        // Copied into a local val so the null check smart-casts and the dismiss acts on the same
        // instance that was checked.
        val loadingDialog = loadingDialog
        if (loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    private var loadingDialog: LoadingDialog? = null
    private var backupHandler: BackupDraftHandler? = null
    /**
     * Created in initPager; until then resetToFirstTab and selectTab do nothing because both check
     * it first.
     */
    var pagerAdapter: FragmentAdapter? = null
    /**
     * Pager index of the visible page, kept in step by onPageSelected, selectTab and
     * resetToFirstTab.
     */
    var currentTab: Int = 0
    private var draftFragment: DraftFragment? = null
    private var secondDraftFragment: DraftFragment? = null
    private var thirdDraftFragment: DraftFragment? = null
    private var backupFragment: BackupFragment? = null
    private var uploadFragment: UploadFragment? = null

    /**
     * Toggled by the tvDraft click; true means the draft menu row is hidden.
     */
    private var isListCollapsed = false

    private var binding: FragmentDraftLayoutBinding? = null

    /**
     * 设置监听
     */
    private var setUpListener: OnClickSetUp? = null

    /**
     * True while the draft list is in multi-select to choose drafts for backup; isBatchMode is the
     * same for delete, and the click handlers keep at most one of them true.
     */
    var isBackupSelecting: Boolean = false
    var isBatchMode: Boolean = false

    /**
     * Starts at -1, meaning no draft; onAttach replaces it from arguments, and it is passed to
     * every draft page when the adapter is built.
     */
    private var draftId: Int = -1
    private fun init() {
        val config = SdkEntry.getSdkService().getUIConfig()

        // Gives the handler this fragment, passes the app name, app key and the backup URL from
        // the SDK UI config, and asks for the backup list at once.
        backupHandler = BackupDraftHandler(mContext, this).apply {
            init(appName, ModeDataUtils.getAppkey(), config.backupUrl)
            getListBackup()
        }
        uploadFragment = UploadFragment.newInstance().apply {
            setUploadListener(this@DraftFragmentNew)
        }
        // Places the upload pane into the fragment container; the container's visibility, not this
        // transaction, decides when the pane is shown.
        changeFragment(com.ve.demo.R.id.fragment, uploadFragment)

    }
    var draftListener: DraftListener = object : DraftListener {


        override fun onBackupList(list: ArrayList<*>) {
            // Leaves multi-select first, then turns each reported item into a DraftUpload built
            // from the stored draft with the same id.
            onMultiple(false)
            val back: MutableList<DraftUpload> = ArrayList<DraftUpload>()
            for (vsInfo in list) {
                val info = vsInfo as IShortVideoInfo
                var sInfo = DraftData.getInstance().queryOne(info.id)
                if (sInfo != null) {
                    // A stored backup id that the backup page does not list is cleared, so the
                    // upload treats the draft as never backed up; items missing from DraftData are
                    // skipped.
                    if (!backupFragment!!.backupExists(sInfo.uBid)) {
                        sInfo.uBid = null
                    }
                    back.add(DraftUpload(sInfo))
                }
            }
            uploadFragment?.addUploadList(back)
            binding?.fragment?.setVisibility(View.VISIBLE)
        }

        override fun onMultiple(isMultiple: Boolean) {
            setUpListener?.onMultiple(isMultiple)
        }

        override fun onExport(path: String) {
            showPathToast(path)
        }

        override fun onRefresh() {
            // Reloads the backup list and draft count, then refreshes the first and third draft
            // lists; the second list is left as is here.
            backupHandler?.getListBackup()
            refreshDraftCount()
            draftFragment?.onRefreshData()
            thirdDraftFragment?.onRefreshData()
        }
    }

    fun showPathToast(path: String?) {
        Toast.makeText(
            mContext,
            UriUtils.getAbsolutePath(
                requireContext(),
                path
            ),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Runs the pending action for the active mode: in backup mode it backs up the selected drafts,
     * otherwise it deletes on the current tab. It returns false only when the first tab's delete
     * returns false, which leaves both modes and labels unchanged so the user can continue; every
     * other path resets them and returns true.
     */
    fun performBatchAction(): Boolean {
        if (isBackupSelecting) {
            draftFragment?.onClickBackup()
            thirdDraftFragment?.onClickBackup()
        } else {
            if (currentTab == 0) {
                if (draftFragment?.onClickDelete() == false) return false
            }

            if (currentTab == 1) {
                secondDraftFragment?.onClickDelete()
            }

            if (currentTab == 2) {
                thirdDraftFragment?.onClickDelete()
            }
        }
        isBackupSelecting = false
        isBatchMode = false
        binding?.backups?.setText(resources.getText(com.ve.demo.R.string.draft_backups))
        binding?.batchManagement?.setText(resources.getText(com.ve.demo.R.string.draft_batch_management))
        return true
    }

    fun refreshAll() {
        // Reloads the backup list and count and refreshes all draft lists.
        backupHandler?.getListBackup()
        refreshDraftCount()
        draftFragment?.onRefreshData()
        secondDraftFragment?.onRefreshData()
        thirdDraftFragment?.onRefreshData()
    }

    /**
     * Stores the id and, for any id of 0 or more, asks each existing draft list to open it; -1
     * only updates the stored value.
     */
    fun editDraft(id: Int) {
        draftId = id
        if (id > -1) {
            draftFragment?.onEditDraft(id)
        }
        if (id > -1) {
            secondDraftFragment?.onEditDraft(id)
        }
        if (id > -1) {
            thirdDraftFragment?.onEditDraft(id)
        }
    }

    fun refreshDraftCount() {
        // 获取草稿箱列表
        val videoInfos: List<IShortVideoInfo>? =
            SdkEntry.getDraftList(context)


        // 统计草稿数量（非备份且类型不为 2）
        var count: Int = 0
        if (videoInfos != null && videoInfos.isNotEmpty()) {
            val videoCount: Int = videoInfos.size
            for (i in 0..<videoCount) {
                // 备份草稿或类型为 2 的草稿跳过不统计
                if (videoInfos[i].isBackup || videoInfos[i].extDraftType == 2) {
                    continue
                }

                // 统计有效草稿数量
                count++
            }
        }

        binding?.numDraft?.setText(getString(R.string.draft_backup_num, count))
    }

    /**
     * Called by the upload pane to back up one draft through the backup handler.
     */
    override fun backupDraft(info: ShortVideoInfoImp) {
        backupHandler?.uploadBackup(info)
    }

    var backupListener: BackupListener = object : BackupListener{
        override fun onBackupDelete(info: IShortVideoInfo?) {
            info?.let {
                // Deletes by the backup id; success comes back through onUploadSuccess with status
                // 2.
                backupHandler?.deleteBackup(it.uBid)
            }
        }

        override fun onBackupEdit(info: IShortVideoInfo?, fromBackup: Boolean) {
            if (info == null) return
            
            // Editing from the backup list always downloads and parses the backup zip, with a
            // loading dialog that onUploadSuccess or onUploadFail hides.
            if (fromBackup) {
                showLoading(getString(com.ve.demo.R.string.loading))
                backupHandler?.parseBackup(info, PathUtils.getDownloadZip(info.backupFile))
            } else {
                // 检查草稿是否存在
                val draftList = SdkEntry.getDraftList(mContext)
                var existingDraft: IShortVideoInfo? = null
                
                if (draftList != null && draftList.isNotEmpty()) {
                    for (draft in draftList) {
                        // Looks for a local draft carrying the same backup id that is not flagged
                        // isUpload; the first match wins.
                        if (info.uBid == draft.uBid && !draft.isUpload) {
                            existingDraft = draft
                            break
                        }
                    }
                }
                
                if (existingDraft != null) {
                    // 草稿已存在，直接编辑
                    resetToFirstTab()
                    draftFragment?.let {
                        it.onClickEdit(existingDraft)
                        return
                    }
                }
                // 从备份恢复后编辑
                showLoading(getString(com.ve.demo.R.string.loading))
                backupHandler?.parseBackup(info, PathUtils.getDownloadZip(info.backupFile))
            }
        }

        override fun onBackupRefresh() {
            backupHandler?.getListBackup()
        }

    }

    fun showExitDialog() {
        // Asks whether to leave while a backup upload is running; the confirm button only
        // dismisses and shows a toast, and the dialog can be closed by touching outside it.
        SysAlertDialog.createAlertDialog(
            mContext,
            getString(com.pelvovik.R.string.dialog_tips),
            getString(com.pelvovik.R.string.vemultitrack_backup_loading),
            getString(com.pelvovik.R.string.exit),
            com.pelvovik.R.color.confirm_exits,
            { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                Toast.makeText(mContext, com.pelvovik.R.string.del, Toast.LENGTH_LONG).show()
            },
            getString(com.pelvovik.R.string.vemultitrack_cancel),
            com.pelvovik.R.color.cancel,
            { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
            },
            false,
            null
        ).let {
            it.setCanceledOnTouchOutside(true)
            it.show()
        }
    }

    /**
     * Status 0 and 1 record the returned backup id, end the upload pane as successful, and reload
     * the backup list and all draft lists. Status 3 returns to the first tab and reloads. Status 2
     * is a backup deletion. Any other status only hides the loading dialog.
     */
    override fun onUploadSuccess(statue: Int, ubid: String?) {
        hideLoading()
        when (statue) {
            0 -> {
                uploadFragment?.setUbid(ubid)
                uploadFragment?.uploadEnd(true, 0, null)
                backupHandler?.getListBackup()
                draftFragment?.onRefreshData()
                secondDraftFragment?.onRefreshData()
                thirdDraftFragment?.onRefreshData()
            }

            1 -> {
                uploadFragment?.setUbid(ubid)
                uploadFragment?.uploadEnd(true, 0, null)
                backupHandler?.getListBackup()
                draftFragment?.onRefreshData()
                secondDraftFragment?.onRefreshData()
                thirdDraftFragment?.onRefreshData()
            }
            3 -> {
                resetToFirstTab()
                draftFragment?.onRefreshData()
                secondDraftFragment?.onRefreshData()
                thirdDraftFragment?.onRefreshData()
                backupHandler?.getListBackup()
            }
            2 ->                 //备份删除
            {
                if (ubid != null) {
                    // Every stored draft linked to the deleted backup id gets that id cleared and
                    // is saved, so no draft points at a backup that no longer exists; a null id
                    // skips this.
                    for (info in DraftManager.getInstance().getAll()) {
                        if (ubid == info.uBid) {
                            val videoInfo: ShortVideoInfoImp = info as ShortVideoInfoImp
                            videoInfo.uBid = null
                            DraftManager.getInstance().update(videoInfo)
                        }
                    }
                }
                backupFragment?.onDelete()

                draftFragment?.onRefreshData()
                secondDraftFragment?.onRefreshData()
                thirdDraftFragment?.onRefreshData()
            }
        }
    }

    override fun onUploadList(list: ArrayList<*>) {
        // Hands the fetched backup list to the backup page; it is ignored until initPager has
        // created that page.
        backupFragment?.setBackupList(list)
    }

    /**
     * Shows any error message, then ends the upload pane as failed for status 0 or 1, or clears
     * the backup page for status 4.
     */
    override fun onUploadFail(statue: Int, code: Int, msg: String?) {
        hideLoading()

        if (msg != null) Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
        when (statue) {
            0 -> uploadFragment?.uploadEnd(false, code, msg)
            1 -> uploadFragment?.uploadEnd(false, code, msg)
            4 -> backupFragment?.setBackupList(null)
        }
    }

    override fun onUploadFile(path: String?, token: String?) {
    }

    /**
     * 监听
     */
    interface OnClickSetUp {
        fun onBackupModeChanged(isBackups: Boolean)
        fun onBatchModeChanged(isAdministration: Boolean)
        fun onMultiple(isMultiple: Boolean)
    }

    /**
     * Receives mode changes and multi-select changes from this screen; passing null stops the
     * notifications.
     */
    fun setOnClickSetUp(setUp: OnClickSetUp?) {
        this.setUpListener = setUp
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reads the id that newInstance put in the arguments; without that key getInt yields 0,
        // not -1.
        arguments?.let { args ->
            draftId = args.getInt("draft_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The order matters: init creates the upload pane used by onProgress, initView wires
        // clicks that read the child pages, and initPager creates those pages.
        binding = FragmentDraftLayoutBinding.inflate(inflater, container, false)
        init()
        initView()
        initPager()
        return binding?.getRoot()
    }

    private fun initView() {
        // 初始化草稿数量显示
        refreshDraftCount()

        // 设置默认选中草稿tab
        binding?.localDraft?.setSelected(true)

        // hasThirdTab returns false, so the template tab is always hidden here and the pager holds
        // only two draft pages and the backup page.
        binding?.localDraftTemplate?.setVisibility(if (hasThirdTab()) View.VISIBLE else View.GONE)
        binding?.localDraftTemplate?.setSelected(false)
        binding?.backup?.setSelected(false)

        binding?.localDraft?.setOnClickListener(View.OnClickListener { selectTab(0) })
        binding?.localDraftShortVideo?.setOnClickListener(View.OnClickListener { selectTab(1) })
        binding?.localDraftTemplate?.setOnClickListener(View.OnClickListener { selectTab(2) })

        binding?.backIv?.setOnClickListener(View.OnClickListener { requireActivity().finish() })

        // Opening the backup tab cancels any backup or batch selection, restores both button
        // labels, reports that backup mode is off, and turns off multi-select on every draft list.
        binding?.backup?.setOnClickListener(View.OnClickListener {
            selectTab(3)
            if (isBackupSelecting || isBatchMode) {
                isBackupSelecting = false
                isBatchMode = false
                binding?.backups?.setText(mContext.getResources().getText(com.ve.demo.R.string.draft_backups))
                binding?.batchManagement?.setText(mContext.getResources().getText(com.ve.demo.R.string.draft_batch_management))
                setUpListener?.onBackupModeChanged(isBackupSelecting)
                draftFragment?.setMultipleChoice(isBatchMode)
                draftFragment?.setMultipleChoice(false)
                secondDraftFragment?.setMultipleChoice(isBatchMode)
                secondDraftFragment?.setMultipleChoice(false)
                thirdDraftFragment?.setMultipleChoice(isBatchMode)
                thirdDraftFragment?.setMultipleChoice(false)
            }
        })
        // Backup selection works only on the first tab with a non-empty list; clicking again
        // cancels it. Starting or cancelling it also ends batch mode and reports the new backup
        // mode.
        binding?.backups?.setOnClickListener(View.OnClickListener {
            if (currentTab == 0) {
                if (draftFragment != null) {
                    if (draftFragment!!.itemCount == 0) {
                        com.pelvovik.utils.Utils.autoToastNormal(
                            this.context,
                            com.pelvovik.R.string.vemultitrack_draft_list_is_empty
                        )
                    } else {
                        if (isBackupSelecting) {
                            isBackupSelecting = false
                            binding?.backups?.setText(this.resources.getText(com.ve.demo.R.string.draft_backups))
                        } else {
                            isBackupSelecting = true
                            binding?.backups?.setText(this.resources.getText(com.ve.demo.R.string.draft_dialog_neg))
                        }
                        draftFragment!!.setMultipleChoice(isBackupSelecting)
                        thirdDraftFragment?.setMultipleChoice(isBackupSelecting)
                        //关闭批量
                        isBatchMode = false
                        binding?.batchManagement?.setText(this.resources.getText(com.ve.demo.R.string.draft_batch_management))
                        setUpListener?.onBackupModeChanged(isBackupSelecting)
                    }
                }
            }
        })
        // Mirrors the backup button for batch management: toggles batch mode on the first tab,
        // ends backup selection, and reports the new batch mode; an empty list only shows a toast.
        binding?.batchManagement?.setOnClickListener(View.OnClickListener {
            if (currentTab == 0) {
                if (draftFragment != null) {
                    if (draftFragment!!.itemCount == 0) {
                        Utils.autoToastNormal(
                            this.context,
                            com.pelvovik.R.string.vemultitrack_draft_list_is_empty
                        )
                    } else {
                        if (isBatchMode) {
                            isBatchMode = false
                            binding?.batchManagement?.setText(this.resources.getText(com.ve.demo.R.string.draft_batch_management))
                        } else {
                            isBatchMode = true
                            binding?.batchManagement?.setText(this.resources.getText(com.ve.demo.R.string.draft_dialog_neg))
                        }
                        draftFragment!!.setMultipleChoice(isBatchMode)
                        //关闭备份
                        binding?.backups?.setText(this.resources.getText(com.ve.demo.R.string.draft_backups))
                        isBackupSelecting = false
                        setUpListener?.onBatchModeChanged(isBatchMode)
                    }
                }
            }
        })
        // Each click flips the draft menu between shown and hidden, and the tvDraft selected state
        // follows the collapsed flag.
        binding?.tvDraft?.setOnClickListener(View.OnClickListener {
            if (isListCollapsed) {
                isListCollapsed = false
                binding?.llDraftMenu?.setVisibility(View.VISIBLE)
            } else {
                isListCollapsed = true
                binding?.llDraftMenu?.setVisibility(View.GONE)
            }
            binding?.tvDraft?.setSelected(isListCollapsed)
        })
    }

    fun hasThirdTab(): Boolean {
        return false
    }

    /**
     * Passed to the backup handler's init as the application name.
     */
    private val appName: String = "VEDeluxeDemo"

    private fun initPager() {
        // Building the adapter creates the child pages and assigns the page fields, so the
        // listeners below are attached only after this line.
        pagerAdapter = FragmentAdapter()

        // 设置监听器
        draftFragment?.setDraftListener(draftListener)
        secondDraftFragment?.setDraftListener(draftListener)
        thirdDraftFragment?.setDraftListener(draftListener)
        backupFragment?.setBackupListener(backupListener)
        val viewPager = binding?.viewpager
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter)
            // The offscreen limit equals the page count, so every page stays created while the
            // pager exists.
            viewPager.setOffscreenPageLimit(pagerAdapter!!.getItemCount())

            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Any page change cancels multi-select on every draft list. The backup and batch
                // buttons are shown only on page 0. Any position that is not 0, 1 or an enabled
                // third tab highlights the backup tab, so with two draft pages position 2 is the
                // backup page.
                override fun onPageSelected(position: Int) {
                    binding?.backups!!.setVisibility(View.GONE)
                    binding?.batchManagement!!.setVisibility(View.GONE)
                    currentTab = position
                    // 页面切换时关闭多选状态
                    draftFragment?.cancelMultiple()
                    secondDraftFragment?.cancelMultiple()
                    thirdDraftFragment?.cancelMultiple()
                    // 更新 tab 背景状态
                    if (position == 0) {
                        // 草稿
                        binding?.backups?.setVisibility(View.VISIBLE)
                        binding?.batchManagement?.setVisibility(View.VISIBLE)

                        binding?.localDraft?.setSelected(true)
                        binding?.localDraftTemplate?.setSelected(false)
                        binding?.backup?.setSelected(false)
                        binding?.localDraftShortVideo?.setSelected(false)
                    } else if (position == 1) {
                        binding?.localDraft?.setSelected(false)
                        binding?.localDraftTemplate?.setSelected(false)
                        binding?.localDraftShortVideo?.setSelected(true)
                        binding?.backup?.setSelected(false)
                    } else if (position == 2 && hasThirdTab()) {
                        binding?.localDraft?.setSelected(false)
                        binding?.localDraftTemplate?.setSelected(true)
                        binding?.backup?.setSelected(false)
                        binding?.localDraftShortVideo?.setSelected(false)
                    } else {
                        //备份
                        binding?.localDraft?.setSelected(false)
                        binding?.localDraftTemplate?.setSelected(false)
                        binding?.backup?.setSelected(true)
                        binding?.localDraftShortVideo?.setSelected(false)
                    }
                }
            })
        }
        // Starts on the first page, matching the pager's default item.
        currentTab = 0
    }

    fun resetToFirstTab() {
        if (pagerAdapter != null) {
            // Pauses the page being left and resumes page 0 before scrolling there.
            pagerAdapter?.setChecked(currentTab, 0)
            binding?.viewpager?.setCurrentItem(0, true)
            currentTab = 0
        }
    }

    fun selectTab(tab: Int) {
        if (pagerAdapter != null) {
            // Pauses the old page and resumes the new one only when both indices are inside the
            // page list; for example with three pages, tab 3 from the backup button skips this
            // call.
            pagerAdapter?.setChecked(currentTab, tab)
            // Scrolls only when the pager is at a different page, so selecting the visible tab
            // does not restart the scroll.
            if (binding?.viewpager == null || binding?.viewpager?.getCurrentItem() != tab) {
                binding?.viewpager?.setCurrentItem(tab, true)
            }

            currentTab = tab
            // Hides the action buttons first; only tab 0 shows them again below.
            binding?.backups?.setVisibility(View.INVISIBLE)
            binding?.batchManagement?.setVisibility(View.INVISIBLE)
            // 切换生效 更新 tab 背景状态
            if (tab == 0) {
                //草稿
                binding?.backups?.setVisibility(View.VISIBLE)
                binding?.batchManagement?.setVisibility(View.VISIBLE)

                binding?.localDraft?.setSelected(true)
                binding?.localDraftTemplate?.setSelected(false)
                binding?.backup?.setSelected(false)
                binding?.localDraftShortVideo?.setSelected(false)
            } else if (tab == 1) {
                binding?.localDraft?.setSelected(false)
                binding?.localDraftTemplate?.setSelected(false)
                binding?.localDraftShortVideo?.setSelected(true)
                binding?.backup?.setSelected(false)
            } else if (hasThirdTab() && tab == 2) {
                binding?.localDraft?.setSelected(false)
                binding?.localDraftTemplate?.setSelected(true)
                binding?.backup?.setSelected(false)
                binding?.localDraftShortVideo?.setSelected(false)
            } else {
                //备份
                binding?.localDraft?.setSelected(false)
                binding?.localDraftTemplate?.setSelected(false)
                binding?.backup?.setSelected(true)
                binding?.localDraftShortVideo?.setSelected(false)
            }
        }
    }

    /**
     * Called when the upload pane closes: hides its container and recounts drafts, since an upload
     * may have changed them.
     */
    override fun onBack() {
        //关闭上传窗口
        binding?.fragment?.setVisibility(View.GONE)
        // 刷新草稿数量显示
        refreshDraftCount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Returns the upload pane's result while that pane is visible. Otherwise the current page gets
     * the back press, and any result other than -1 counts as handled and returns 1. When no page
     * handles it and an upload is running, the pane and the exit dialog are shown. All paths after
     * the upload-pane check return 1.
     */
    fun onBackPressed(): Int {
        if (binding != null) {
            if (binding!!.fragment != null && binding!!.fragment!!.getVisibility() == View.VISIBLE) {
                return uploadFragment!!.onBackPressed()
            }
        }

        if (currentTab == 0) {
            if (draftFragment?.onBackPressed() != -1) {
                return 1
            }
        } else if (secondDraftFragment != null && (currentTab == 1)) {
            if (secondDraftFragment?.onBackPressed() != -1) {
                return 1
            }
        } else if (thirdDraftFragment != null && (currentTab == 2)) {
            if (thirdDraftFragment?.onBackPressed() != -1) {
                return 1
            }
        } else {
            if (backupFragment?.onBackPressed() != -1) {
                return 1
            }
        }

        if (uploadFragment!!.isUploading()) {
            binding?.fragment?.setVisibility(View.VISIBLE)
            showExitDialog()
        }

        return 1
    }

    /**
     * Builds every page up front and stores the draft page fields of the outer fragment, so those
     * fields stay null until this constructor runs. Page order is first draft list, second draft
     * list, an optional third list, then the backup page.
     */
    inner class FragmentAdapter internal constructor() :
        FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
        var fragments: ArrayList<Fragment> = ArrayList<Fragment>()

        init {
            // The first argument picks the list type: 0 for the first page, 2 for the second, 1
            // for the optional third; each page receives the stored draft id.
            draftFragment = DraftFragment.newInstanceType(0, draftId, 0)
            fragments.add(draftFragment!!)
            secondDraftFragment = DraftFragment.newInstanceType(2, draftId, 0)
            fragments.add(secondDraftFragment!!)
            if (hasThirdTab()) {
                thirdDraftFragment = DraftFragment.newInstanceType(1, draftId, 0)
                fragments.add(thirdDraftFragment!!)
            }
            backupFragment = BackupFragment.newInstance()
            fragments.add(backupFragment!!)
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the instances built in init instead of new ones, so the outer fields and the
            // pager refer to the same fragments.
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        fun setChecked(lastId: Int, newId: Int) {
            // Out-of-range indices, such as -1 or a value equal to the page count, make this a
            // no-op.
            if (lastId >= 0 && lastId < fragments.size && newId >= 0 && newId < fragments.size) {
                fragments[lastId].onPause()
                fragments[newId].onResume()
            }
        }
    }

    companion object {
        /**
         * Stores the draft id under "draft_id", which onAttach reads back; pass -1 for no draft to
         * edit.
         */
        fun newInstance(draftId: Int): DraftFragmentNew {
            val fragment = DraftFragmentNew()
            val args = Bundle()
            args.putInt("draft_id", draftId)
            fragment.setArguments(args)
            return fragment
        }
    }
}

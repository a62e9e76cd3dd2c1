/*
 * Shows the model list for one type and lets the user pick a model, downloading its file first
 * when one is needed. newInstance stores the type in the arguments, onAttach reads it back, and
 * onCreateView asks AsrViewModel to post that type's list. The observer then fills WhisperAdapter
 * and restores the check mark on the saved choice. A row click either records the choice at once
 * or goes through selectOrDownload, which saves the key through Util once the model file is in
 * place. The loading dialog and the downloader are shared by selectOrDownload, showLoading and
 * hideLoading.
 */
package com.ve.demo.asr

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.pelvovik.fragment.edit.BaseFragment
import com.pelvovik.listener.OnItemClickListener
import com.pelvovik.ui.LoadingDialog
import com.ve.demo.databinding.FragmentAsrLayoutBinding
import com.ve.demo.utils.Util
import com.alvaza.base.downfile.utils.DownLoadUtils
import com.alvaza.base.downfile.utils.IDownListener
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.helper.PathUtils
import java.io.File

class AsrFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; every access uses ?. so calls made
     * after the view is gone do nothing.
     */
    private var binding: FragmentAsrLayoutBinding? = null
    /**
     * Scoped to this fragment, so each AsrFragment has its own view model and LiveData.
     */
    private val viewModel: AsrViewModel by lazy {
        ViewModelProvider(this).get(AsrViewModel::class.java)
    }

    private var adapter: WhisperAdapter? = null
    /**
     * Set by each row click and read by selectOrDownload, which acts on this field rather than
     * taking a parameter.
     */
    private var selectedModel: ModelData? = null
    /**
     * Kept so the loading dialog's listener can cancel a running download; cleared on failure or
     * cancel.
     */
    private var downLoader: DownLoadUtils? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * The type whose list is shown; defaults to 0 when no argument was passed.
     */
    private var fragmentType: Int = 0
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reads the value that newInstance stored under "_type"; a fragment created without
        // arguments shows type 0.
        fragmentType = arguments?.getInt("_type") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentAsrLayoutBinding.inflate(inflater, container, false)
        binding?.back?.setOnClickListener { requireActivity().onBackPressed() }
        // Must run before the observer below is registered, because the observer dereferences
        // adapter with !!.
        initView()
        // Bound to the view's lifecycle, so updates stop after onDestroyView; a null value, such
        // as the one posted for a type with no list, is ignored.
        viewModel.getLiveData().observe(viewLifecycleOwner) { list ->
            list?.let {
                adapter!!.updateData(list)
                // Restore the check mark on the previously chosen model
                Util.getSelectedAsrKey(requireContext())?.let {
                    adapter!!.setChecked(
                        viewModel.findIndexOf(
                            it, list
                        )
                    )
                }
            }
        }

        // postValue delivers asynchronously, so the list reaches the observer above later on the
        // main thread.
        viewModel.postListForType(fragmentType)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept while the fragment itself
        // lives on.
        binding = null
    }

    private fun initView() {
        adapter = WhisperAdapter(ArrayList(), false)
        binding?.recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener(OnItemClickListener<ModelData> { position, item ->
            selectedModel = item
            // Type 0 models need no file, so they are checked at once; other types go through
            // selectOrDownload, which also just selects size-0 entries such as the type 1 item.
            if (item.getType() == 0) {
                adapter!!.setChecked(position)
                Util.saveSelectedAsrKey(requireContext(), item.getKey())
            } else {
                selectOrDownload()
            }
        })
    }

    // Uses the selected model if it is available locally, otherwise downloads it first
    fun selectOrDownload() {

        // Does nothing until a row has been clicked.
        selectedModel?.apply {
            // Entries with size 0 count as downloaded, so they are selected without any file
            // check.
            if (this.isDownloaded()) {
                Util.saveSelectedAsrKey(requireContext(), this.getKey())
                adapter!!.markChecked(this)
            } else if (TextUtils.isEmpty(this.getUrl())) {
                onToast("download url empty")
            } else {
                // Shows the dialog before the download starts; the progress callbacks then update
                // the text of the same dialog.
                showLoading(getString(com.pelvovik.R.string.dialog_download_ing))
                // The file first lands in the download directory; Finished copies it to the
                // model's asset path, which is where isDownloaded looks.
                val file = filePathOf(this.getName())

                downLoader = DownLoadUtils(requireContext(), 0, this.getUrl(), file)
                downLoader!!.DownFile(object : IDownListener {
                    override fun onProgress(taskId: Long, percent: Int) {

                        // For example, 42 becomes "42%"; showLoading reuses the open dialog while
                        // there is one.
                        showLoading("$percent%")
                    }

                    override fun Finished(taskId: Long, localPath: String) {
                        // this@apply is the selected ModelData, not the listener object.
                        FileUtils.syncCopyFile(File(localPath), File(this@apply.getAssetPath()), null)
                        adapter!!.markChecked(this@apply)
                        hideLoading()
                        // Saved only after the copy, so the stored key points to a model whose
                        // file is in place.
                        Util.saveSelectedAsrKey(requireContext(), this@apply.getKey())
                    }

                    override fun onFailed(taskId: Long, code: Int) {
                        onToast("download fail")
                        // With the downloader dropped, a later dialog dismissal has nothing to
                        // cancel.
                        downLoader = null
                        hideLoading()
                    }

                    override fun Canceled(taskId: Long) {
                        onToast("download cancel")
                        downLoader = null
                        hideLoading()
                    }
                })
            }
        }
    }

    /**
     * Dismissing and nulling together let the next showLoading build a fresh dialog.
     */
    private fun hideLoading() {

        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun showLoading(progress: String) {
        // Built once and kept until hideLoading or the listener clears it, so repeated progress
        // calls share one dialog.
        if (loadingDialog == null) {
            loadingDialog =
                LoadingDialog.Builder(requireContext()).setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .setListener {
                        // Cancels any running download before closing the dialog; downLoader is
                        // null when nothing is downloading.
                        downLoader?.setCancel()
                        loadingDialog!!.dismiss()
                        loadingDialog = null
                    }.create()
        }
        // Shown only once, so later calls just change the progress text.
        if (!loadingDialog!!.isShowing) loadingDialog!!.show()
        loadingDialog?.setProgress(progress)
    }

    companion object {
        /**
         * Putting the type in arguments lets it survive fragment re-creation; onAttach reads it
         * back.
         */
        fun newInstance(type: Int): AsrFragment {
            return AsrFragment().apply {
                arguments = Bundle().apply {
                    putInt("_type", type)
                }
            }
        }
        /**
         * The file name is the model name, so models with the same name share one download path.
         */
        fun filePathOf(name: String): String {
            return PathUtils.getFilePath(File(PathUtils.getDownloadPath(), name))

        }
    }

}

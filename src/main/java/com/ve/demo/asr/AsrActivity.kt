/*
 * Lets the user pick a speech-recognition source from three rows: private cloud, Tencent cloud and
 * a local model. The cloud rows store a key through Util.setAsrKey and check themselves at once,
 * while the local row opens AsrFragment over the list. refreshSelection re-reads the stored key
 * and checks the matching rows. It runs after the list is built and again whenever back closes the
 * fragment, and a back press with no fragment open returns RESULT_OK and finishes.
 */
package com.ve.demo.asr

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.activity.BaseActivity
import com.pelvovik.listener.OnItemClickListener
import com.ve.demo.R
import com.ve.demo.databinding.ActivityAsrLayoutBinding
import com.ve.demo.utils.Util

class AsrActivity : BaseActivity() {
    private lateinit var binding: ActivityAsrLayoutBinding
    private val viewModel by lazy {
        ViewModelProvider(this).get(AsrViewModel::class.java)
    }
   private var adapter:WhisperAdapter?=null
   private var selectedKey: String? = ""
   private var fragment:AsrFragment?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAsrLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Routes the toolbar button through onBackPressed, so it closes an open fragment before
        // leaving the screen.
        binding.backButton.setOnClickListener(::onBackClick)
        initView()

    }

    /**
     * Row order here is the adapter position passed to setChecked, so index 0 is private cloud, 1
     * Tencent cloud and 2 the local model.
     */
    private val models = ArrayList<ModelData>()


    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        models.clear()
        models.add(ModelData(getString(R.string.private_cloud), 0f,getString(R.string.private_cloud_desc), "",
            0))
        models.add(ModelData("tencentKey", getString(R.string.tencent_cloud),0f, getString(R.string.private_tencent_desc), "", 1))
        models.add(ModelData(getString(R.string.local_model),0f, "", "", 2))
        adapter = WhisperAdapter(models,true).apply {
            binding.recyclerView.adapter = this
            // type 0: private cloud, 1: Tencent cloud, otherwise a local model chosen in a fragment
            setOnItemClickListener(OnItemClickListener<ModelData> { index, item ->
                when (item.getType()) {
                    0 -> {
                        Util.setAsrKey(applicationContext, Util.getPrivateCloudKey(this@AsrActivity))
                        setChecked(index)
                    }
                    1 -> {
                        Util.setAsrKey(applicationContext, item.getKey())
                        setChecked(index)
                    }
                    else -> {
                        fragment = AsrFragment.newInstance(item.getType())
                        binding.fragmentContainer.visibility= View.VISIBLE
                        changeFragment(R.id.fragment,fragment)
                    }
                }
            })
        }
        // Runs after the adapter is assigned, since before that adapter?.setChecked would do
        // nothing.
        refreshSelection()
    }

    fun refreshSelection(){
        selectedKey=Util.getAsrKey(this@AsrActivity)
        checkSelectedItem(models)
    }

    fun checkSelectedItem(list: ArrayList<ModelData>) {
        val size = list.size
        for (i in 0 until size) {
            val modelData = list[i]
            // A row matches by its own key or, failing that, when the stored key is found in the
            // view model's list for the row's type.
            if (list[i].getKey() == selectedKey) {
                adapter?.setChecked(i)
            }else{
                    // Needs selectedKey non-null and an entry in viewModel.lists for every row
                    // type 0, 1 and 2, or the !! throws.
                    if (viewModel.findIndexOf(selectedKey!!, viewModel.lists[modelData.getType()]!!) >= 0) {
                        adapter?.setChecked(i)
                    }
            }
        }
    }


    override fun onBackPressed() {
        if(binding.fragmentContainer.visibility== View.VISIBLE){
            binding.fragmentContainer.visibility= View.GONE
            fragment?.let {
                // commitAllowingStateLoss lets the removal go through even if the activity state
                // was already saved.
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                fragment=null
            }
            refreshSelection()
        }else {
            setResult(RESULT_OK)
            finish()
        }
    }

}

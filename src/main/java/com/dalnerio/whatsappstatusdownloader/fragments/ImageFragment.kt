/*
 * Shows status images in a three-column grid and opens a full-page viewer when one is tapped. The
 * view model is asked for image files when the view is created and again on every resume. One
 * LiveData toggles the progress bar, and another replaces both the adapter's data and the local
 * list that fileSelected sends to the viewer. The companion keeps one shared instance, which
 * onDestroy clears.
 */
package com.dalnerio.whatsappstatusdownloader.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnerio.whatsappstatusdownloader.FullPageImageActivity
import com.dalnerio.whatsappstatusdownloader.R
import com.dalnerio.whatsappstatusdownloader.adapters.CommonAdapterForImagesAndVideos
import com.dalnerio.whatsappstatusdownloader.adapters.itemDecoration.GridSpacingItemDecoration
import com.dalnerio.whatsappstatusdownloader.extensions.CURRENT_POSITION
import com.dalnerio.whatsappstatusdownloader.extensions.IMAGES_LIST
import com.dalnerio.whatsappstatusdownloader.extensions.IMAGE_TYPE
import com.dalnerio.whatsappstatusdownloader.interfaces.CommonCallBackImageAndVideo
import com.dalnerio.whatsappstatusdownloader.model.FileModel
import com.dalnerio.whatsappstatusdownloader.viewModels.WhatsAppFilesViewModel

class ImageFragment : Fragment(),
        CommonCallBackImageAndVideo {


    companion object {

        /**
         * Held until the fragment is destroyed, so every caller until then gets the same fragment.
         */
        private var fragment: Fragment? = null

        // Shared instance, created on first access
        val fragmentInstance: Fragment
            get() {
                if (fragment == null) {
                    fragment = ImageFragment()
                }
                return fragment!!
            }
    }

    /**
     * Scoped to this fragment and created on first read, which happens in initializeViewModel.
     */
    private val statusViewModel: WhatsAppFilesViewModel by lazy {
        ViewModelProviders.of(this@ImageFragment).get(WhatsAppFilesViewModel::class.java)
    }

    private lateinit var rootView: View

    /**
     * Holds the last emitted images wrapped as FileModel, in the adapter's order, so a tapped
     * position maps straight onto it.
     */
    private val list = arrayListOf<FileModel>()
    private val recyclerAdapter: CommonAdapterForImagesAndVideos by lazy {
        // Built on first read in initializeRecyclerView, so the fragment must be attached by then
        // or the not-null assertion throws.
        CommonAdapterForImagesAndVideos(context!!, IMAGE_TYPE, this@ImageFragment)
    }

    override fun fileSelected(position: Int) {
        val intent = Intent(context, FullPageImageActivity::class.java)
        // The whole list goes to the viewer, with the tapped position as the starting index.
        intent.putParcelableArrayListExtra(IMAGES_LIST, list)
        intent.putExtra(CURRENT_POSITION, position)
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.common_fragment_layout, container, false)
        // rootView must be assigned before both calls, since each looks up views through it.
        initializeRecyclerView()
        initializeViewModel()
        return rootView
    }

    private fun initializeViewModel() {
        statusViewModel.getWhatsAppImageFiles()
        observeViewModel()
    }

    private fun reloadData() {
        statusViewModel.getWhatsAppImageFiles()
    }

    private fun initializeRecyclerView() {
        rootView.findViewById<RecyclerView>(R.id.common_recyclerView)
                .apply {
                    this.setHasFixedSize(true)
                    // The span count of 3 should match the first argument of the spacing
                    // decoration below.
                    this.layoutManager = GridLayoutManager(this.context, 3)
                    this.adapter = recyclerAdapter
                    this.addItemDecoration(GridSpacingItemDecoration(3, 20, true))
                }
    }

    private fun observeViewModel() {

        statusViewModel.imagesLoadingData.observe(this@ImageFragment, Observer {
            rootView.findViewById<ProgressBar>(R.id.progressBar_main_activity)
                    .visibility = if (it) View.VISIBLE else View.GONE
        })

        statusViewModel.imagesStatusFilesData.observe(this@ImageFragment, Observer {
            // Cleared and refilled on each emission, so an empty array leaves both the list and
            // the grid empty.
            list.clear()
            for (i in it.indices) {
                list.add(FileModel(it[i]))
            }
            recyclerAdapter.updateData(it.asList())
        })

    }

    override fun onResume() {
        super.onResume()
        // Refetches on every return; on first display this runs right after the load that
        // onCreateView started.
        reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        fragment = null
    }
}

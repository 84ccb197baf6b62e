/*
 * Shows status videos in a three-column grid and starts a player for the tapped one, passing only
 * that file's absolute path. Loading runs when the view is created and on every resume. The view
 * model's loading flag toggles the progress bar, and its file array rebuilds both the adapter's
 * data and the local list used to resolve a tap. The companion holds one shared instance until
 * onDestroy clears it.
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
import com.dalnerio.whatsappstatusdownloader.R
import com.dalnerio.whatsappstatusdownloader.VideoPlayerActivity
import com.dalnerio.whatsappstatusdownloader.adapters.CommonAdapterForImagesAndVideos
import com.dalnerio.whatsappstatusdownloader.adapters.itemDecoration.GridSpacingItemDecoration
import com.dalnerio.whatsappstatusdownloader.extensions.VIDEO_PATH
import com.dalnerio.whatsappstatusdownloader.extensions.VIDEO_TYPE
import com.dalnerio.whatsappstatusdownloader.interfaces.CommonCallBackImageAndVideo
import com.dalnerio.whatsappstatusdownloader.model.FileModel
import com.dalnerio.whatsappstatusdownloader.viewModels.WhatsAppFilesViewModel

class VideoFragment : Fragment(), CommonCallBackImageAndVideo {



    private lateinit var rootView: View

    /**
     * Rebuilt on every video emission in the adapter's order, so fileSelected can read a path from
     * it by position.
     */
    private val list = arrayListOf<FileModel>()

    companion object {

        // One instance until it is destroyed, built on first read of fragmentInstance.
        private var fragment: Fragment? = null

        // Shared instance, created on first access
        val fragmentInstance: Fragment
            get() {
                if (fragment == null) {
                    fragment = VideoFragment()
                }
                return fragment!!
            }
    }

    private val statusViewModel by lazy {
        ViewModelProviders.of(this@VideoFragment)
                .get(WhatsAppFilesViewModel::class.java)
    }

    private val recyclerAdapter: CommonAdapterForImagesAndVideos by lazy {
        // Needs an attached context on first read, which happens in initializeRecyclerView during
        // onCreateView.
        CommonAdapterForImagesAndVideos(context!!, VIDEO_TYPE, this@VideoFragment)
    }

    override fun fileSelected(position: Int) {
        val intent = Intent(context, VideoPlayerActivity::class.java)
        // A position outside the list throws, so the list must hold the same items as the adapter.
        intent.putExtra(VIDEO_PATH, list[position].file.absolutePath)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.common_fragment_layout, container, false)
        initializeRecyclerView()
        initializeViewModel()
        return rootView
    }

    private fun initializeViewModel() {
        // Starts the first load before the observers are attached; LiveData still delivers the
        // latest value to them once the fragment is started.
        statusViewModel.getWhatsAppVideoFiles()
        observeViewModel()
    }

    private fun reloadData() {
        statusViewModel.getWhatsAppVideoFiles()
    }

    private fun initializeRecyclerView() {
        rootView.findViewById<RecyclerView>(R.id.common_recyclerView)
            .apply {
                this.setHasFixedSize(true)
                this.layoutManager = GridLayoutManager(this.context, 3)
                this.adapter = recyclerAdapter
                this.addItemDecoration(GridSpacingItemDecoration(3, 20, true))
            }
    }

    private fun observeViewModel() {

        statusViewModel.videosLoadingData.observe(this@VideoFragment, Observer {
            // GONE also frees the bar's layout space, unlike INVISIBLE.
            rootView.findViewById<ProgressBar>(R.id.progressBar_main_activity)
                .visibility = if (it) View.VISIBLE else View.GONE
        })

        statusViewModel.videosStatusFilesData.observe(this@VideoFragment, Observer {
            list.clear()
            for (i in it.indices) {
                list.add(FileModel(it[i]))
            }
            recyclerAdapter.updateData(it.asList())
        })

    }

    override fun onResume() {
        super.onResume()
        // Refreshes on each return, so videos added or removed while away show up in the grid.
        reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the companion reference makes the next read of fragmentInstance build a new
        // VideoFragment instead of returning this destroyed one.
        fragment = null
    }
}

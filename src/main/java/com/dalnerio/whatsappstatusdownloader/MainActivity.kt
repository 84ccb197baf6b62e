/*
 * Hosts a tab layout and a pager of fragments, but attaches them only once storage permission is
 * granted. startFilesProcess runs at creation and again from the permission-result callback. If
 * the check fails at first, the screen stays empty until a matching granted result arrives.
 */
package com.dalnerio.whatsappstatusdownloader

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalnerio.whatsappstatusdownloader.adapters.MainActivityFragmentPagerAdapter
import com.dalnerio.whatsappstatusdownloader.extensions.STORAGE_PERMISSION
import com.dalnerio.whatsappstatusdownloader.extensions.isStoragePermissionGranted
import com.dalnerio.whatsappstatusdownloader.extensions.showLongToast
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Lazy, so a single adapter instance is reused if startFilesProcess runs more than once.
    private val fragmentManagerAdapter: MainActivityFragmentPagerAdapter by lazy {
        MainActivityFragmentPagerAdapter(applicationContext, supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Zero elevation removes the action bar's shadow above the tabs.
        supportActionBar?.elevation = 0f
        startFilesProcess()
    }

    private fun startFilesProcess() {
        // Returning early leaves the pager with no adapter and the tabs unlinked.
        if (isStoragePermissionGranted().not()) return
        viewPager.adapter = fragmentManagerAdapter
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked. An empty results array, as when the request is
        // cancelled, or a different request code, shows the permission toast.
        if (requestCode == STORAGE_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startFilesProcess()
        } else {
            showLongToast(this, getString(R.string.allow_permissions_text))
        }
    }
}

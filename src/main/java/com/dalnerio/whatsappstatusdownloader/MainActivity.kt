package com.dalnerio.whatsappstatusdownloader

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalnerio.whatsappstatusdownloader.adapters.MainActivityFragmentPagerAdapter
import com.dalnerio.whatsappstatusdownloader.extensions.isStoragePermissionGranted
import com.dalnerio.whatsappstatusdownloader.extensions.showLongToast
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    private val fragmentManagerAdapter: MainActivityFragmentPagerAdapter by lazy {
        MainActivityFragmentPagerAdapter(applicationContext, supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportActionBar?.elevation = 0f
        startFilesProcess()
    }

    private fun startFilesProcess() {
        // Without permission nothing is attached. The permission result callback calls this again.
        if (isStoragePermissionGranted().not()) return
        viewPager.adapter = fragmentManagerAdapter
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 10 with a first result of 0 (PERMISSION_GRANTED) counts as a grant.
        if (requestCode == 10 && grantResults.isNotEmpty() && grantResults[0] == 0) {
            startFilesProcess()
        } else {
            showLongToast(this, getString(R.string.allow_permissions_text))
        }
    }
}

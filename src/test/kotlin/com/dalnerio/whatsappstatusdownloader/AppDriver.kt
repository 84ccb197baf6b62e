package com.dalnerio.whatsappstatusdownloader

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalnerio.whatsappstatusdownloader.adapters.CommonAdapterForImagesAndVideos
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/* The host's side of the app under Robolectric: the statuses folder, the launch and the user's answers. */

val statusesDir: File
    get() = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")

/** Starts MainActivity and answers its storage permission request as a user who allows it. */
fun launchAllowingStorage(): ActivityController<MainActivity> {
    forgetSharedRoots()
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    answerPermissionRequest(controller.get(), PackageManager.PERMISSION_GRANTED)
    finishBackgroundWork()
    return controller
}

/** Answers the activity's pending permission request the way the system's dialog does, with one result for all. */
fun answerPermissionRequest(activity: Activity, result: Int) {
    val request = shadowOf(activity).nextStartedActivityForResult.intent
    val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
    if (result == PackageManager.PERMISSION_GRANTED) shadowOf(activity.application).grantPermissions(*names)
    val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result })
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer)
}

/** FileProvider keeps the external storage root that it saw first, and Robolectric gives each test a new one. */
fun forgetSharedRoots() = FileProvider::class.java.getDeclaredField("sCache").run {
    isAccessible = true
    (get(null) as HashMap<*, *>).clear()
}

/** Lets the AsyncTasks started so far end and delivers their results on the main looper. */
fun finishBackgroundWork() {
    shadowOf(Looper.getMainLooper()).idle()
    val done = FutureTask<Unit> {}
    AsyncTask.SERIAL_EXECUTOR.execute(done)
    done.get(10, TimeUnit.SECONDS)
    shadowOf(Looper.getMainLooper()).idle()
}

fun gridOf(fragment: Fragment): RecyclerView = fragment.view!!.findViewById(R.id.common_recyclerView)

fun namesIn(grid: RecyclerView): List<String> =
    (grid.adapter as CommonAdapterForImagesAndVideos).files.map { it.name }.sorted()

/*
 * Stand-in for runWithPermissions of the quick permissions library (quickpermissions_kotlin): runs
 * the block at once when every permission is already granted, otherwise asks for them and runs it
 * once they are all granted.
 */
package com.livinglifetechway.quickpermissions_kotlin

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.runWithPermissions(vararg permissions: String, callback: () -> Unit) {
    val context = requireContext()
    fun granted() = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    if (granted()) return callback()
    lateinit var launcher: ActivityResultLauncher<Array<String>>
    launcher = requireActivity().activityResultRegistry.register(
        "runWithPermissions", ActivityResultContracts.RequestMultiplePermissions()
    ) {
        launcher.unregister()
        if (granted()) callback()
    }
    launcher.launch(arrayOf(*permissions))
}

package jp.hituzi.android.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Answers about installed packages and this app's version. MainActivity hands it the application
 * context with init before asking.
 */
object AppInfo {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun isPackageInstalled(name: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(name, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun getVersionName(): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    @Suppress("DEPRECATION")
    fun getVersionCode(): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}

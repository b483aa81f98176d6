/*
 * Answers questions about installed packages and this app's own version through the package
 * manager. It uses a context stored once by init, so any query before init throws
 * UninitializedPropertyAccessException.
 */
package jp.hituzi.android.util

import android.content.Context
import android.content.pm.PackageManager

// MainActivity hands it the application context before asking.
object AppInfo {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so the catch gives the
     * not-installed answer.
     */
    fun isPackageInstalled(name: String): Boolean = try {
        context.packageManager.getPackageInfo(name, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun getVersionName(): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    @Suppress("DEPRECATION")
    fun getVersionCode(): Int = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}

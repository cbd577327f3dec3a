/*
 * Exposes methods that a WebView page's JavaScript can call. guardarsesion and cerrarsesion write
 * the same three keys of the private "datos" preferences, and cerrarsesion writes empty strings.
 * abrirapp launches another installed app, and showPlay opens PlayerActivity on a stream URL.
 */
package com.seldenor.software.tvplaymain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface

internal class JavascriptAppInterface(private val mContext: Context) {

    /**
     * Called from the page's JavaScript to store the session data.
     */
    @JavascriptInterface
    fun guardarsesion(hashpass: String, username: String, ipservidor: String) {
        val sharedPrefs = mContext.getSharedPreferences(
            "datos", Context.MODE_PRIVATE
        )
        val myEdit = sharedPrefs.edit()
        myEdit.putString("username", username)
        myEdit.putString("hashpass", hashpass)
        myEdit.putString("ipservidor", ipservidor)

        myEdit.apply()
    }

    @JavascriptInterface
    fun cerrarsesion(){
        val sharedPrefs = mContext.getSharedPreferences(
            "datos", Context.MODE_PRIVATE
        )
        val myEdit = sharedPrefs.edit()
        // The keys are overwritten with empty strings rather than removed, so later reads get ""
        // instead of a default value.
        myEdit.putString("username", "")
        myEdit.putString("hashpass", "")
        myEdit.putString("ipservidor", "")

        myEdit.apply()
    }

    /**
     * Casts mContext to Activity, and does nothing when the package has no launch intent.
     */
    @JavascriptInterface
    fun abrirapp(apppackagename: String){
        (mContext as Activity).getPackageManager()
                .getLaunchIntentForPackage(apppackagename)?.apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext.startActivity(this)
                }
    }

    @JavascriptInterface
    fun showPlay(url: String){
        val intent = Intent(mContext, PlayerActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("ipservidor", url.split("//")[1].split("/")[0])
        mContext.startActivity(intent)
    }
}

/*
 * Shows a web page whose address and title come from the intent extras "url" and "title", with
 * JavaScript turned on in the WebView.
 */
package com.lantetia.drink.ui.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.lantetia.drink.R
import com.lantetia.drink.widget.TitleBarLayout

class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val webView = findViewById<WebView>(R.id.webview)

        webView.settings.javaScriptEnabled = true
        val titleBar = findViewById<TitleBarLayout>(R.id.title)
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // Without a url nothing loads, and the early return also skips setting the title.
        url?:return
        webView.loadUrl(url)
        // The title is applied only when the extra is present; otherwise the layout's own title
        // stays.
        title ?:return
        titleBar.setTitle(title)

    }
}

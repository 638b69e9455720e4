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
        val findViewById = findViewById<WebView>(R.id.webview)

        // Script execution is on for whatever page the url points to.
        findViewById.settings.javaScriptEnabled = true
        val findViewById1 = findViewById<TitleBarLayout>(R.id.title)
        val url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        // Without a url the page stays blank and the title is never set. A title is applied only
        // after a url has loaded.
        url?:return
        findViewById.loadUrl(url)
        title ?:return
        findViewById1.setTitle(title)

    }
}

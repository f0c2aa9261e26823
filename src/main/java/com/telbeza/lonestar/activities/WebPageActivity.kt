package com.telbeza.lonestar.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.telbeza.Lonestar.fmsports.R

/**
 * Shows a web page (extra "url") inside the app. With "show_loading" the progress bar shows while
 * a page loads.
 */
class WebPageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)

        val webView = findViewById<WebView>(R.id.web_view)
        val loading = findViewById<ProgressBar>(R.id.progress_loading)
        val showLoading = intent.getBooleanExtra("show_loading", false)

        // Local copies such as the licence file are opened from app storage.
        webView.settings.allowFileAccess = true
        // Set before loadUrl so that the first page's start and finish reach it.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                if (showLoading) loading.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                // Hidden on every finish, with or without show_loading; only onPageStarted shows
                // it.
                loading.visibility = View.GONE
            }
        }
        // Without the url extra an empty url is loaded instead of null.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}

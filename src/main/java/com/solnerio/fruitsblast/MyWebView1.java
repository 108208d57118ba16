/*
 * Opened by the score dialog of MainSceneNoTime, which passes the submission address in the Http
 * extra; loading starts at once, and the title goes back to the app name when loading completes.
 */
package com.solnerio.fruitsblast;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 显示传入网址（Intent 中的 "Http"）的简易 WebView 页面，标题栏显示载入进度
 */
public class MyWebView1 extends Activity {

	WebView web = null;
	String strHttp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is missing.
		strHttp = getIntent().getStringExtra("Http");
		setContentView(R.layout.mywebview);

		web = findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDefaultTextEncodingName("GBK");

		web.setHorizontalScrollBarEnabled(false);// 水平不显示
		web.setVerticalScrollBarEnabled(false); // 垂直不显示

		web.loadUrl(strHttp);
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {// 载入进度改变而触发
				MyWebView1.this.setTitle("Please Wait!! Loading..."
						+ newProgress + "%");

				// Activity progress runs from 0 to 10000, so 50 percent becomes 5000.
				MyWebView1.this.setProgress(newProgress * 100);

				if (newProgress == 100) {
					MyWebView1.this.setTitle(R.string.app_name);
				}
			}
		});
	}
}

/*
 * Dialog that shows an HTML notice string in a WebView, with an image button that dismisses it.
 * The layout is inflated in onCreate, which the Dialog runs when first shown, so load works only
 * after show.
 */
package com.elnerex.sy4399;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.elnerex.sy4399.DK.R;

@SuppressLint("NewApi")
public class NoticeWebView extends Dialog {

	public NoticeWebView(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inflate the layout
		LayoutInflater mInflater = getLayoutInflater();
		View view = mInflater.inflate(R.layout.noticewebview, null);
		setContentView(view);
		ImageButton btn_dialog_close = (ImageButton) findViewById(R.id.imageButton1);
		btn_dialog_close.setOnClickListener(new OKListener());
	}

	public void load(String s) {
		try {
			WebView v = (WebView) findViewById(R.id.webView1);
			WebSettings webSettings = v.getSettings();
			webSettings.setDefaultTextEncodingName("utf-8");
			// Loads the string as UTF-8 HTML with no base URL or history URL. If the WebView is
			// not found yet, the resulting exception is printed and nothing is shown.
			v.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 点击监听函数，关闭当前的公告窗口
	private class OKListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			NoticeWebView.this.dismiss();
		}
	}
}

/*
 * Shows a modal dialog that presents a protocol page in a WebView and reports the user's choice
 * through OnCloseListener. The constructor only stores its arguments. onCreate inflates the
 * layout, and initListener then binds the views, sets up the WebView when a URL is given, and
 * wires the agree, cancel and back controls. Agree calls onAgree, cancel calls onClose, and each
 * then dismisses the dialog; the back image steps back through WebView history before it closes
 * the dialog the way cancel does.
 */
package com.valrovan.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.StringUtils;

public class ProtocolDialog extends AlertDialog {
	private OnCloseListener mOnCloseListener;
	private WebView mWebView;
	private Button mAgreeButton;
	private Button mCancelButton;
	private ImageView mBackImv;
	
	private String mUrl;
	private String mAgreeMsg;
	private String mCloseMsg;
	private Activity mActivity;
	public static final String AGREE_PROTOCOL = "agree_protocol";
	
	/**
	 * Stores the arguments only; the views do not exist until onCreate runs. The activity is kept
	 * for resource lookup and for starting external intents.
	 */
	public ProtocolDialog(Activity activity,String url,String agreeStr,String cancelStr,OnCloseListener closeListener) {
		super(activity);
		this.mOnCloseListener = closeListener;
		this.mUrl = url;
		this.mAgreeMsg = agreeStr;
		this.mCloseMsg = cancelStr;
		this.mActivity = activity;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Together these stop the back key and outside taps from dismissing, so the dialog ends
		// only through the agree, cancel or back controls, and each of those informs the listener
		// first.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		// The layout is found by name at run time, and initListener must follow this call because
		// findViewById searches this content.
		setContentView(ResourcesUtil.get(mActivity).getLayout("ln_fusion_protocal_layout"));
		initListener();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initListener(){
		mWebView = findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_notice_content_web"));
		mAgreeButton = findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_protocal_agree"));
		mCancelButton = findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_protocal_cancel"));
		mBackImv = findViewById(ResourcesUtil.get(mActivity).getId("ln_fusion_imv_protocol_back"));
		
		// Starts with no page and no back control; the page shows only for a non-empty URL.
		mWebView.setVisibility(View.GONE);
		mBackImv.setVisibility(View.INVISIBLE);

		if(!StringUtils.isEmpty(mUrl)){
			mWebView.setVisibility(View.VISIBLE);
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheEnabled(true);
			String appCachePath = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
			webSettings.setAppCachePath(appCachePath);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setSupportZoom(false);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setBuiltInZoomControls(false);
			mWebView.requestFocus();
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}
			});
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Tests the dialog's own URL, not the clicked one: an http(s) protocol page
					// keeps navigation inside the WebView, and the back image shows whenever the
					// target differs from the starting URL.
					if (mUrl.startsWith("http")) {
						if (url.equals(mUrl)){
							// 不显示返回
							mBackImv.setVisibility(View.GONE);
						}else {
							// 显示返回
							mBackImv.setVisibility(View.VISIBLE);
						}
						return super.shouldOverrideUrlLoading(view,mUrl);
					} else {
						// Otherwise the link leaves the dialog: a clicked link "terms" opens as
						// terms?appid=<fusionAppId>&ad_ver=<fusionVer>, and returning true stops
						// the WebView from loading it.
						mBackImv.setVisibility(View.GONE);
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url+"?appid="+FusionSdkContext.fusionAppId+"&ad_ver="+FusionSdkContext.fusionVer));
						mActivity.startActivity(i);
						return true;
					}
				}
			});
			mWebView.setDrawingCacheEnabled(false);
			mWebView.loadUrl(mUrl);
		}
		// A null or empty label hides the button instead of showing it blank, and the cancel
		// button below follows the same rule.
		if (mAgreeMsg != null && !"".equals(mAgreeMsg)){
			mAgreeButton.setText(mAgreeMsg);
		}else{
			mAgreeButton.setVisibility(View.GONE);
		}

		if (mCloseMsg != null && !"".equals(mCloseMsg)){
			mCancelButton.setText(mCloseMsg);
		}else{
			mCancelButton.setVisibility(View.GONE);
		}

		mAgreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mOnCloseListener != null) {
					mOnCloseListener.onAgree();
				}
				dismiss();
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCloseListener != null) {
					mOnCloseListener.onClose();
				}
				dismiss();
			}
		});

		mBackImv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back while there is history and hides the control once none is left; a tap
				// with no history closes the dialog as cancel does.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					// 没有下一级页面的时候不显示返回按钮
					if(!mWebView.canGoBack()) {
						mBackImv.setVisibility(View.GONE);
					}
				} else {
					if (mOnCloseListener != null) {
						mOnCloseListener.onClose();
					}
					dismiss();
				}
			}
		});
	}
	/**
	 * onAgree comes only from the agree button; onClose comes from the cancel button or from the
	 * back image when there is no history.
	 */
	public interface OnCloseListener{
		void onAgree();
		void onClose();
	}
}

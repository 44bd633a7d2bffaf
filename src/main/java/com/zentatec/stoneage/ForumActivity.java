/*
 * Shows a web page full-screen in a layout built entirely in code: a title bar with a close
 * button, a WebView body, a thin load-progress strip and a bottom bar with back, forward and
 * reload buttons. onCreate reads the title and URL from the launching intent's "bundle" extra,
 * builds and wires every view, calls setContentView and only then starts loading. The WebView
 * callbacks feed load progress to the strip and swap the history-button icons when a page
 * finishes. The buttons act on the same WebView field, which onDestroy tears down and nulls, and
 * every listener tests that field first.
 */
package com.zentatec.stoneage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class ForumActivity extends Activity {

	/**
	 * Replaced in onCreate, either from the intent bundle or with fixed fallbacks; it can end up
	 * null when the bundle lacks the key, because getString returns null then.
	 */
	private String mTitle = "";
	private String mUrl = "";
	
	private TextView mTitleText = null;
	private ImageButton mBackButton = null;

	private ImageButton mPreviousButton = null;
	private ImageButton mNextButton = null;
	private ImageButton mRefreshButton = null;
	
	private ProgressBar mProgressBar = null;
	
	/**
	 * Shared by the chrome client, the page client, the button listeners and onDestroy; set to
	 * null in onDestroy, which is why each user checks it before use.
	 */
	private WebView mWebView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Title and URL travel together in a nested Bundle under the key "bundle"; with no bundle
		// both take the fixed values below, but a bundle missing either key leaves that field
		// null.
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		if(bundle != null){
			mTitle = bundle.getString("title");
			mUrl = bundle.getString("url");
		}else{
			mTitle = "Forum";
			mUrl = "https://www.google.com";
		}
		
		RelativeLayout veBaseLayout = new RelativeLayout(this);
		ViewGroup.LayoutParams veBaseLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		veBaseLayout.setLayoutParams(veBaseLayoutParams);
		
		LinearLayout veTitleLayout = new LinearLayout(this);			
		// Each size in this method has a tablet value and a phone value chosen by
		// XinydUtils.isTablet; the title bar here gets dip2px of 85 on tablets and of 45
		// otherwise.
		RelativeLayout.LayoutParams veTitleLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 85) : XinydUtils.dip2px(ForumActivity.this, 45)));
		
		veTitleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// These ids are what the RelativeLayout BELOW and ABOVE rules of the body and progress strip
		// refer to, so they must be set before the layout is measured.
		veTitleLayout.setId(R.id.forum_title_layout);
		veTitleLayout.setLayoutParams(veTitleLayoutParams);
		// Drawables are looked up by name in Constant.packageName at run time; getIdentifier
		// returns 0 for a missing name, and setBackgroundResource(0) then leaves the view without
		// a background rather than failing.
		veTitleLayout.setBackgroundResource(this.getResources().getIdentifier("document_title_background", "drawable", Constant.packageName));
		veTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		mTitleText = new TextView(this);
		mTitleText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (XinydUtils.isTablet(this) ? XinydUtils.sp2px(ForumActivity.this, 26.0f) : XinydUtils.sp2px(ForumActivity.this, 16.0f)));
		mTitleText.setTextColor(Color.WHITE);
		mTitleText.setBackgroundResource(this.getResources().getIdentifier("document_title_text_background", "drawable", Constant.packageName));
		mTitleText.setGravity(Gravity.CENTER);
		
		// The back button is a direct child of the base RelativeLayout, not of the title bar;
		// because it is added after the title bar it is drawn on top of it, pinned 5 units in from
		// the top-left corner.
		mBackButton = new ImageButton(this);
		RelativeLayout.LayoutParams veBackButtonLayoutParams = new RelativeLayout.LayoutParams(
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 75) : XinydUtils.dip2px(ForumActivity.this, 35)),
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 75) : XinydUtils.dip2px(ForumActivity.this, 35)));
		veBackButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		veBackButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		veBackButtonLayoutParams.setMargins(
				XinydUtils.dip2px(this, 5),
				XinydUtils.dip2px(this, 5),
				0,
				0);
		mBackButton.setLayoutParams(veBackButtonLayoutParams);
		mBackButton.setBackgroundResource(this.getResources().getIdentifier("document_back", "drawable", Constant.packageName));
		
		LinearLayout veBottomLayout = new LinearLayout(this);			
		RelativeLayout.LayoutParams veBottomLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 105) : XinydUtils.dip2px(ForumActivity.this, 55)));
		
		veBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		veBottomLayout.setId(R.id.forum_bottom_layout);
		veBottomLayout.setLayoutParams(veBottomLayoutParams);
		veBottomLayout.setBackgroundResource(this.getResources().getIdentifier("document_title_background", "drawable", Constant.packageName));
		veBottomLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		veBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// The three bottom buttons sit left to right in the horizontal bar, with left margins of
		// 25, 40 and 40; previous and next start on their "1" icons, which onPageFinished swaps
		// for "2" when history allows that move.
		mPreviousButton = new ImageButton(this);
		LinearLayout.LayoutParams previousButtonLayoutParams = new LinearLayout.LayoutParams(
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 75) : XinydUtils.dip2px(ForumActivity.this, 35)),
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 75) : XinydUtils.dip2px(ForumActivity.this, 35)));
		previousButtonLayoutParams.setMargins(
				XinydUtils.dip2px(this, 25),
				0,
				0,
				0);
		mPreviousButton.setLayoutParams(previousButtonLayoutParams);
		mPreviousButton.setBackgroundResource(this.getResources().getIdentifier("forum_previous1", "drawable", Constant.packageName));
		
		mNextButton = new ImageButton(this);
		LinearLayout.LayoutParams nextButtonLayoutParams = new LinearLayout.LayoutParams(
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 75) : XinydUtils.dip2px(ForumActivity.this, 35)),
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 75) : XinydUtils.dip2px(ForumActivity.this, 35)));
		nextButtonLayoutParams.setMargins(
				XinydUtils.dip2px(this, 40),
				0,
				0,
				0);
		mNextButton.setLayoutParams(nextButtonLayoutParams);
		mNextButton.setBackgroundResource(this.getResources().getIdentifier("forum_next1", "drawable", Constant.packageName));
		
		mRefreshButton = new ImageButton(this);
		LinearLayout.LayoutParams refreshButtonLayoutParams = new LinearLayout.LayoutParams(
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 75) : XinydUtils.dip2px(ForumActivity.this, 35)),
				(XinydUtils.isTablet(this) ? XinydUtils.dip2px(ForumActivity.this, 75) : XinydUtils.dip2px(ForumActivity.this, 35)));
		refreshButtonLayoutParams.setMargins(
				XinydUtils.dip2px(this, 40),
				0,
				0,
				0);
		mRefreshButton.setLayoutParams(refreshButtonLayoutParams);
		mRefreshButton.setBackgroundResource(this.getResources().getIdentifier("forum_refresh", "drawable", Constant.packageName));
		
		LinearLayout veProgressLayout = new LinearLayout(this);			
		RelativeLayout.LayoutParams veProgressLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				XinydUtils.dip2px(ForumActivity.this, 4));
		
		// A 4-unit strip placed ABOVE the bottom bar, where the body also ends, so once added
		// after the body it overlays the body's last 4 units instead of taking space from it.
		veProgressLayoutParams.addRule(RelativeLayout.ABOVE, R.id.forum_bottom_layout);
		veProgressLayout.setLayoutParams(veProgressLayoutParams);
		veProgressLayout.setGravity(Gravity.CENTER);
		
		// The horizontal style gives a determinate bar whose default maximum of 100 matches the
		// percentages onProgressChanged passes in.
		mProgressBar = new ProgressBar(this,null,android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mProgressBar.setBackgroundColor(Color.GRAY);
		
		LinearLayout veBodyLayout = new LinearLayout(this);			
		RelativeLayout.LayoutParams veBodyLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// BELOW the title bar plus ABOVE the bottom bar turns the MATCH_PARENT height into only
		// the space between the two bars.
		veBodyLayoutParams.addRule(RelativeLayout.BELOW, R.id.forum_title_layout);
		veBodyLayoutParams.addRule(RelativeLayout.ABOVE, R.id.forum_bottom_layout);
		veBodyLayout.setId(R.id.forum_body_layout);
		veBodyLayout.setLayoutParams(veBodyLayoutParams);
		veBodyLayout.setBackgroundResource(this.getResources().getIdentifier("document_back", "drawable", Constant.packageName));
		veBodyLayout.setOrientation(LinearLayout.VERTICAL);
		veBodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Built from the application context rather than the activity, so this view's context is
		// not this activity.
		mWebView = new WebView(getApplicationContext());
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSupportZoom(false);
		// Overview mode with a wide viewport opens pages that declare a wide layout zoomed out to
		// the screen width, and with zoom support off the user cannot pinch to change that scale.
		webSettings.setLoadWithOverviewMode(true);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setDefaultTextEncodingName("utf-8");
	    webSettings.setLoadsImagesAutomatically(true);
	    webSettings.setJavaScriptEnabled(true);
	    // Multiple-window support is off while scripts are still allowed to open windows; any
	    // onCreateWindow call is answered below with this same view.
	    webSettings.setSupportMultipleWindows(false);
	    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	    
	    mWebView.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
	            // Putting the calling view into the transport and sending the message makes the
	            // requested new window this same WebView; returning true reports that a window was
	            // supplied.
	            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	            transport.setWebView(view);
	            resultMsg.sendToTarget();
	            return true;
	        }
	        
	        @Override
	        public void onProgressChanged(WebView view, int progress) {
	        	// At 100 the strip is hidden; any lower value shows it again if hidden and sets
	        	// it, so a new page reporting 30 after a finished one brings the bar back at 30 of
	        	// 100.
	        	if(mProgressBar != null){
	        		if(progress == 100) {
	        			mProgressBar.setVisibility(View.GONE);
	        		} else {
	        			if(mProgressBar.getVisibility() == View.GONE) {
	        				mProgressBar.setVisibility(View.VISIBLE);
	        			}
	        			mProgressBar.setProgress(progress);
	        		}
	        	}
	            super.onProgressChanged(view, progress);
	         }
	    });
	    
	    mWebView.setWebViewClient(new WebViewClient() {
	    	
	    	@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		// Each link is logged under the tag "Url:" and loaded into this same view;
	    		// returning true tells the WebView the URL has been handled, so navigation stays
	    		// inside this activity.
	    		Log.d("Url:", url);
	    		view.loadUrl(url);
	            return true;
	        }
	    	
	    	@Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	}
	    	
	    	@Override
	    	public void onPageFinished(WebView view, String url) {
	    		// The history icons are refreshed only here, when a load finishes, so after a
	    		// previous or next click they keep their old look until the resulting page
	    		// completes.
	    		if(mWebView != null) {
	    			if(mWebView.canGoBack()) {
	    				mPreviousButton.setBackgroundResource(getResources().getIdentifier("forum_previous2", "drawable", Constant.packageName));
	 	   				} else {
	 	   					mPreviousButton.setBackgroundResource(getResources().getIdentifier("forum_previous1", "drawable", Constant.packageName));
	 	   			}
	    			if(mWebView.canGoForward()) {
	    				mNextButton.setBackgroundResource(getResources().getIdentifier("forum_next2", "drawable", Constant.packageName));	        		
	 	   				} else {
	 	   					mNextButton.setBackgroundResource(getResources().getIdentifier("forum_next1", "drawable", Constant.packageName));
	 	   			}		
	    		}
	    	}
	    	
		});
	    
	    mTitleText.setText(mTitle);
	    
	    mBackButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ForumActivity.this.finish();
			}
	    });
	    
	    // The can-go checks turn a click with no history in that direction into a no-op; the icon
	    // swap in onPageFinished is only a visual hint and does not disable the button.
	    mPreviousButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mWebView != null) {
					if(mWebView.canGoBack()) {
						mWebView.goBack();
					}
				}
			}
	    });
	    
	    mNextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mWebView != null) {
					if(mWebView.canGoForward()) {
						mWebView.goForward();
					}
				}
			}
	    });
	    
	    // Reloading runs a fresh load of the current page, which drives the progress strip and
	    // onPageFinished again.
	    mRefreshButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mWebView != null) {
					mWebView.reload();
				}		
			}
	    });
	    
	    // Add order sets drawing order in the base RelativeLayout: title bar first, the back
	    // button over it, then the body, the progress strip over the body's bottom edge, and the
	    // bottom bar last.
	    veTitleLayout.addView(mTitleText);
	    veBaseLayout.addView(veTitleLayout);
	    
		veBaseLayout.addView(mBackButton);
	    
		veBodyLayout.addView(mWebView);
		veBaseLayout.addView(veBodyLayout);
		veProgressLayout.addView(mProgressBar);
		veBaseLayout.addView(veProgressLayout);
		veBottomLayout.addView(mPreviousButton);
		veBottomLayout.addView(mNextButton);
		veBottomLayout.addView(mRefreshButton);
	    veBaseLayout.addView(veBottomLayout);
	    
	    setContentView(veBaseLayout);
	    
	    // The URL is requested only after the whole view tree has become the content view; a null
	    // URL from the bundle is passed on as is.
	    mWebView.loadUrl(mUrl);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the activity outright instead of stepping back through
		// WebView history; going back a page is possible only through the previous button.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			ForumActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		if(mWebView != null) {
			// The view is first given an empty page and its history cleared, then detached from
			// the body layout it joined in onCreate, and only then destroyed; the parent cast
			// assumes it is still attached.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();

			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			// With the field null, any late callback or click skips its work through the null
			// checks above.
			mWebView = null;
		}
		super.onDestroy();
	}
	
}

/*
 * A full-screen menu Activity. It decodes four bitmaps from assets, stacks three semi-transparent
 * MyButtons two-thirds of the screen wide, and routes them to GEInstance ad calls and exit
 * dialogs. The start button opens a fixed activation dialog whose only action loads the ad list,
 * "more" loads the ad list directly, and exit or the Back key asks for confirmation before
 * finish(). During onCreate it also reads four integers from asset files into two Date fields
 * through getSetTime. The class holds a blocking HTTP POST helper and a WebView setup that hands
 * .apk links to DownloadActivity.
 */
package com.tallavel.che.chonkngke.mumayi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.mobile.app.main.GEInstance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Tong3 extends Activity {

	private MyButton startButton;
	private MyButton moreButton;
	private MyButton exitButton;

	Bitmap backgroundBitmap = null;
	Bitmap start = null;
	Bitmap more = null;
	Bitmap exit = null;
	LinearLayout layout = null;
	LinearLayout middle = null;
	LinearLayout first = null;
	
    Animation animation = null;
    
	private GEInstance geInstance;
	private SharedPreferences prefs;
	private WebView web;
	private String isSwith = null;
	InputStream adStream = null;
	InputStream getFile = null;

	String serverAddress = null;

	Date now = null;
	Date nowDate = null;
	Date okDay = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		prefs = getSharedPreferences("data", Context.MODE_WORLD_READABLE);

		// 加载资源
		try {
			// Each asset is opened, decoded and closed in turn. An IOException stops the sequence
			// and leaves the remaining bitmaps null.
			InputStream is = getAssets().open("two.obj");
			backgroundBitmap = BitmapFactory.decodeStream(is);
			is.close();
			is = getAssets().open("start.obj");
			start = BitmapFactory.decodeStream(is);
			is.close();
			is = getAssets().open("more.obj");
			more = BitmapFactory.decodeStream(is);
			is.close();
			is = getAssets().open("exit.obj");
			exit = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// 添加按钮上的动画
        animation = new TranslateAnimation(0, 5, 0, 1);//左移右移
        animation.setDuration(200);
        animation.setInterpolator(new CycleInterpolator(10));

		// 初始化GEInstance
		geInstance = new GEInstance();
		// Initialised before loadPushAd and before any button can call loadListAd on the same
		// instance.
		geInstance.initialize(this,
				"YOUR_APP_KEY",
				"T1001");

		// 初始化布局管理器
		layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);

		first = new LinearLayout(getApplicationContext());
		// first fills the parent as a centred vertical column. middle spans the width with wrapped
		// height, and its 40 px top and bottom padding spaces the "more" button from its
		// neighbours.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		first.setLayoutParams(layoutParams);
		first.setOrientation(LinearLayout.VERTICAL);//竖直线性
		first.setGravity(Gravity.CENTER);

		middle = new LinearLayout(getApplicationContext());
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		middle.setLayoutParams(layoutParams);
		middle.setOrientation(LinearLayout.VERTICAL);//竖直线性
		middle.setGravity(Gravity.CENTER);//居中
		middle.setPadding(0, 40, 0, 40);
	
		geInstance.loadPushAd();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer arithmetic: a 1080 px wide screen gives buttons 720 px wide.
		int width = dm.widthPixels * 2 / 3;

		// Each call parses a whole asset file as one integer.
		int nowMonth = getSetTime("nowMonth.bat");
		int nowDay = getSetTime("nowDay.bat");
		int i_okMonth = getSetTime("okMonth.bat");
		int i_okDay = getSetTime("okDay.bat");
		
		now = new Date();
		nowDate = new Date();
		// The deprecated java.util.Date setters are used, and their month is zero-based, so a file
		// holding 5 sets June. nowDate is fixed at 08:00 and okDay at 19:00.
		nowDate.setYear(113);
		nowDate.setMonth(nowMonth);
		nowDate.setDate(nowDay);
		nowDate.setHours(8);
		nowDate.setMinutes(0);

		okDay = new Date();
		okDay.setYear(113);
		okDay.setMonth(i_okMonth);
		okDay.setDate(i_okDay);
		okDay.setHours(19);
		okDay.setMinutes(0);

		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));

		// 初始化开始游戏按钮
		startButton = new MyButton(this, new BitmapDrawable(start), width);
		startButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startButton.startAnimation(animation);
		        AlertDialog.Builder builder = new AlertDialog.Builder(Tong3.this);
		        builder.setTitle("温馨提示");
		        // The listener only shows this dialog. Its text is constant, and its single button
		        // calls loadListAd.
		        builder.setMessage("请先激活，永久开启游戏仅需要80个金蛋，您当前的金蛋为0，可通过下载安装精品软件免费获取金蛋！");
		        builder.setPositiveButton("免费获取积分", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	 geInstance.loadListAd();
		            }
		        });
		        builder.create().show();

			}
		});

		// 初始化更多按钮
		moreButton = new MyButton(this, new BitmapDrawable(more), width);

			// Has to run after moreButton is assigned, because the listener reads that field.
			setMoreButtonListener();


		// 初始化退出按钮
		exitButton = new MyButton(this, new BitmapDrawable(exit), width);

		exitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exitButton.startAnimation(animation);
		        AlertDialog.Builder builder = new AlertDialog.Builder(Tong3.this);
		        builder.setTitle("确定退出");
		        builder.setMessage("您确定要退出吗?");
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            finish();
		            }
		        });
		        // A null listener on the negative button just dismisses the dialog.
		        builder.setNegativeButton("取消", null);
		        builder.create().show();

			}
		});

		// 按钮透明
		startButton.getBackground().setAlpha(180);
		moreButton.getBackground().setAlpha(180);
		exitButton.getBackground().setAlpha(180);

		// Top to bottom the column reads start, then the padded middle row holding "more", then
		// exit.
		middle.addView(moreButton);
		first.addView(startButton);// 按钮位置
		first.addView(middle);
		first.addView(exitButton);

		layout.addView(first);

		setContentView(layout);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 检测按键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("确定退出");
		        builder.setMessage("您确定要退出吗?");
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            finish();
		            }
		        });
		        builder.setNegativeButton("取消", null);
		        builder.create().show();

			return true;
		}

		// 不再处理
		return super.onKeyDown(keyCode, event);
	}
	
		public void setMoreButtonListener() {
			// 点击更多按钮时显示广告列表
			moreButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					moreButton.startAnimation(animation);
					 geInstance.loadListAd();
				}
			});

	}

	//接收服务器端数据
	public String getServiceDate(String postUrl) {

		// Returns "" on a non-200 status, a null entity or any exception, including a malformed
		// URI. Connect and socket timeouts are 8000 ms each, and the call blocks the thread that
		// makes it.
		String postData = "";  

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 8000);
		HttpConnectionParams.setSoTimeout(httpParams, 8000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpPost httpPost;
		try {
			httpPost = new HttpPost(new URI(postUrl));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null)
					postData = EntityUtils.toString(httpEntity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return postData;
	}

	String inputStream2String(InputStream is) {
		// readLine drops line endings and the lines are joined with no separator, so a file
		// holding "12\n" yields "12". The platform default charset is used.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}


	public int getSetTime(String Name) {
		try {
			// The stream is kept in the getFile field. Integer.parseInt is not inside the try, so
			// an empty file or text such as " 12" throws NumberFormatException out of this method.
			getFile = getAssets().open(Name);
		} catch (IOException e) {
			Log.i("Tong1", "getSetTime Exception");
			e.printStackTrace();
		}
		String time_Date = inputStream2String(getFile);
		int time = Integer.parseInt(time_Date);
		return time;
	}


	private void myList() {
		// Creates a WebView with JavaScript enabled. Its client intercepts link navigation.
		web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.requestFocus();
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL ending in ".apk" starts DownloadActivity with the URL under the "url"
				// extra, and returning true stops the WebView from loading it. Any other URL is
				// loaded through web.loadUrl before super's result is returned.
				if (url.endsWith(".apk")) {
					Intent i = new Intent(Tong3.this, DownloadActivity.class);
					i.putExtra("url", url);
					startActivity(i);
					return true;
				} else {
					web.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

}

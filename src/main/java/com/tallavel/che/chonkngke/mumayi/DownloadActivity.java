/*
 * Finishes straight after enqueue and leaves no screen behind, while the system download service
 * carries on with the transfer by itself.
 */
package com.tallavel.che.chonkngke.mumayi;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the "url" extra to the system DownloadManager, then finishes.
 */
public class DownloadActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(new DownloadManager.Request(Uri.parse(getIntent()
				.getStringExtra("url"))));
		finish();
	}
}

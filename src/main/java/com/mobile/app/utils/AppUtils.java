/*
 * Looks up resources by name and sends blocking HTTP text requests; requestText turns non-200
 * answers and I/O errors into an empty string, which callers read as no ads.
 */
package com.mobile.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

// 工具类
public class AppUtils
{

	// 取得应用资源的id，没有时为0
	public static int getIdentifier(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	// 请求文本：postData为null时用GET，charset为null时用UTF-8；非200或失败时返回""
	public static String requestText(String url, String postData, String charset)
	{
		if (charset == null)
		{
			charset = "UTF-8";
		}
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			// Eight seconds each for connecting and reading, so a dead server ends in an
			// IOException instead of a hang; the call blocks, so run it off the main thread.
			connection.setConnectTimeout(8000);
			connection.setReadTimeout(8000);
			if (postData != null)
			{
				connection.setDoOutput(true);
				// Writing a body before getResponseCode makes the request a POST; without doOutput
				// it stays a GET.
				connection.getOutputStream().write(postData.getBytes(charset));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toString(charset);
		}
		catch (IOException e)
		{
			return "";
		}
	}
}

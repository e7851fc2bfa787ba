package com.mobile.app.config;

// 服务器配置
public class ServerConfig
{

	// 广告服务器地址，以/结尾
	public static String serverUrl = "http://localhost:8080/";

	// 请求参数后缀，initialize时设置
	public static String paramSuffix = "";
}

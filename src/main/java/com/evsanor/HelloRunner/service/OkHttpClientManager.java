package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.CatchExcep;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 同步的GET与表单POST，返回响应文本
 */
public class OkHttpClientManager {

	public static class Param {
		String key;
		String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public static String getAsString(String url) throws IOException {
		return execute(new Request.Builder().url(url).build());
	}

	public static String postAsString(String url, Param... params) throws IOException {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Param param : params) {
			builder.add(param.key, param.value == null ? "" : param.value);
		}
		return execute(new Request.Builder().url(url).post(builder.build()).build());
	}

	private static String execute(Request request) throws IOException {
		Response response = CatchExcep.mOkHttpClient.newCall(request).execute();
		if (!response.isSuccessful()) {
			throw new IOException("Unexpected code " + response);
		}
		return response.body().string();
	}
}

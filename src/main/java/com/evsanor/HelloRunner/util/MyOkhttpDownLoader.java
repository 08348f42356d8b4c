package com.evsanor.HelloRunner.util;

import android.content.Context;
import android.net.Uri;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Picasso 的下载器：用 OkHttp 2 取图片，带 50MB 的磁盘缓存（应用缓存目录 picasso-cache/），
 * 按 Picasso 的网络策略决定是否读/写缓存、是否只用缓存
 */
public class MyOkhttpDownLoader implements Downloader {

	private static final long CACHE_SIZE = 50L * 1024 * 1024;

	private final OkHttpClient client;

	public MyOkhttpDownLoader(Context context) {
		client = new OkHttpClient();
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(20, TimeUnit.SECONDS);
		File dir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		client.setCache(new Cache(dir, CACHE_SIZE));
	}

	@Override
	public Response load(Uri uri, int networkPolicy) throws IOException {
		Request.Builder builder = new Request.Builder().url(uri.toString());
		if (networkPolicy != 0) {
			if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
				builder.cacheControl(CacheControl.FORCE_CACHE);
			} else {
				CacheControl.Builder cc = new CacheControl.Builder();
				if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
					cc.noCache();
				}
				if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
					cc.noStore();
				}
				builder.cacheControl(cc.build());
			}
		}
		com.squareup.okhttp.Response response = client.newCall(builder.build()).execute();
		int code = response.code();
		if (code >= 300) {
			response.body().close();
			throw new ResponseException(code + " " + response.message(), networkPolicy, code);
		}
		boolean fromCache = response.cacheResponse() != null;
		ResponseBody body = response.body();
		return new Response(body.byteStream(), fromCache, body.contentLength());
	}

	@Override
	public void shutdown() {
		Cache cache = client.getCache();
		if (cache != null) {
			try {
				cache.close();
			} catch (IOException ignored) {
				// 关闭缓存失败不影响退出
			}
		}
	}
}

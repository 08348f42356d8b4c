package com.evsanor.HelloRunner.util;

import com.evsanor.HelloRunner.service.IService;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 旧接口(WCF)的HTTP通信：表单POST、文件上传(.ashx)、文件与图片下载。
 * 服务返回 {"<Op>Result": ...}；网络错误时 postSendApp 返回 "fail"，
 * 带 IService 的方法由 IService.resultHelp 组成 {"<key>":{...,"ResultCode":..}} 交给 resultAnalyze 判断。
 * 走 HttpURLConnection，遵从 Java 的 http.proxyHost 代理设置。
 */
public class HttpUtil {

	/** 失败时的返回值 */
	public static final String FAIL = "fail";

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/** 网络错误时的提示 */
	private static final String MESSAGE_NET = "网络连接失败，请检查网络！";

	/**
	 * 表单POST，返回服务器的应答；网络错误或应答不是200时返回 "fail"
	 *
	 * @param url  服务地址
	 * @param body 参数，如 "userName=..&sign=..&data=.."
	 */
	public static String postSendApp(String url, String body) {
		try {
			return post(url, body);
		} catch (Exception e) {
			e.printStackTrace();
			return FAIL;
		}
	}

	/**
	 * 表单POST，返回服务器的应答 {"key":{"ResultCode":..,"Message":..,..}}；
	 * 网络错误时返回 service.resultHelp 组成的 ResultCode 为 "-1" 的结果
	 *
	 * @param key 结果的键，如 "CreateAccountResult"
	 */
	public static String postSend(String url, String body, IService service, String key) {
		try {
			return post(url, body);
		} catch (Exception e) {
			e.printStackTrace();
			return help(service, "-1", MESSAGE_NET, methodOf(url), "null", key, FAIL);
		}
	}

	/**
	 * 表单POST，服务器的应答只是 {"key":值} 时使用：把整个应答作为数据
	 * 包装成 {"key":{"AccountsData":{应答},"Message":"SUCCESS","ResultCode":"0",..}}；
	 * 应答中没有 key 的值时 ResultCode 为 "-1"
	 */
	public static String postSendR2(String url, String body, IService service, String key) {
		String method = methodOf(url);
		String result;
		try {
			result = post(url, body);
		} catch (Exception e) {
			e.printStackTrace();
			return help(service, "-1", MESSAGE_NET, method, "null", key, FAIL);
		}
		try {
			JSONObject object = new JSONObject(result);
			String value = object.optString(key, "");
			if ("".equals(value) || "null".equals(value) || "-1".equals(value)) {
				return help(service, "-1", "FAIL", method, object.toString(), key, result);
			}
			return help(service, "0", "SUCCESS", method, object.toString(), key, result);
		} catch (Exception e) {
			e.printStackTrace();
			return help(service, "-1", "数据解析错误！", method, "null", key, result);
		}
	}

	/**
	 * 上传文件(.ashx)，返回 service.resultHelp 组成的结果(服务未提供时返回应答原文)；
	 * 网络错误时返回 ResultCode 为 "-1" 的结果(或 "fail")
	 */
	public static String FilePost(String url, File file, IService service, String key) {
		String[] result = FilePost(url, file, service, key, 0);
		return result[1] != null ? result[1] : result[0];
	}

	/**
	 * 上传文件(.ashx)
	 *
	 * @return [0] 应答原文(如 "路径\\名称:true;..."，网络错误时为 "fail")；
	 *         [1] service.resultHelp 组成的结果：应答的第一段(";"之前)以 "true" 结尾时 ResultCode 为 "0"
	 */
	public static String[] FilePost(String url, File file, IService service, String key, int n) {
		String method = methodOf(url);
		String reply;
		try {
			reply = upload(url, file);
		} catch (Exception e) {
			e.printStackTrace();
			return new String[] { FAIL, service.resultHelp("-1", MESSAGE_NET, method, "null", key) };
		}
		String first = reply.split(";")[0];
		String data = JSONObject.quote(reply);
		String help;
		if (first.endsWith("true")) {
			help = service.resultHelp("0", "SUCCESS", method, data, key);
		} else {
			help = service.resultHelp("-1", "上传失败！", method, data, key);
		}
		return new String[] { reply, help };
	}

	/**
	 * 下载文件到本地路径，返回 service.resultHelp 组成的结果，成功时 Message 为 "SUCCESS"
	 */
	public static String getFile(String url, String localPath, IService service, String key) {
		String method = methodOf(url);
		try {
			byte[] data = get(url);
			OutputStream out = new FileOutputStream(localPath);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return help(service, "0", "SUCCESS", method, JSONObject.quote(localPath), key, localPath);
		} catch (Exception e) {
			e.printStackTrace();
			return help(service, "-1", "下载失败！", method, "null", key, FAIL);
		}
	}

	/**
	 * GET 图片等数据，失败时返回 null
	 */
	public static byte[] getImageBytes(String url) {
		try {
			return get(url);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String help(IService service, String code, String message, String method,
			String data, String key, String otherwise) {
		String result = service.resultHelp(code, message, method, data, key);
		return result != null ? result : otherwise;
	}

	/** 地址最后一段，即WCF的操作名 */
	private static String methodOf(String url) {
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 表单参数逐个按UTF-8编码：值原样交给服务器 */
	private static String encodeForm(String body) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (body == null) {
			return "";
		}
		for (String pair : body.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				sb.append(URLEncoder.encode(pair, "UTF-8"));
			} else {
				sb.append(URLEncoder.encode(pair.substring(0, eq), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String post(String url, String body) throws IOException {
		byte[] form = encodeForm(body).getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form);
			} finally {
				out.close();
			}
			return new String(readReply(conn), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** multipart/form-data 上传一个文件(字段 "file") */
	private static String upload(String url, File file) throws IOException {
		String boundary = "----HelloRunner" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setChunkedStreamingMode(0);
			OutputStream out = conn.getOutputStream();
			try {
				String head = "--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n";
				out.write(head.getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return new String(readReply(conn), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] get(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("GET");
			return readReply(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** 读取应答；不是200时抛出 IOException */
	private static byte[] readReply(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}

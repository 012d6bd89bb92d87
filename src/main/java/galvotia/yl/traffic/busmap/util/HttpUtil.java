/*
 * Sends HTTP requests for the app and returns response bodies as strings or a Bitmap, reporting
 * failure with a null return and, in several methods, by setting AppConfig.errorMessage. GET and
 * DELETE use Commons HttpClient with an 8-second socket timeout, the AppConfig.userAgent header
 * and a baseUrl prefix. POST and PUT use DefaultHttpClient with a JSON body and take the URL as
 * given. The With* helpers add application=appName and a code parameter holding the URL-encoded
 * DES encryption of the key, then call httpGet.
 */
package galvotia.yl.traffic.busmap.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * Prefix for the paths given to httpGet and httpDelete. If it is never set, string
	 * concatenation puts "null" in front of every path.
	 */
	public static String baseUrl;
	public static String appName;

	/**
	 * 根据Url地址返回Json数据
	 * 
	 * @param url
	 */
	public static String httpGet(String url) {
		String result = null;
		// A null url returns null without touching errorMessage.
		if (url != null) {
			url = baseUrl + url;
			AppLogger.getInstance().debug(url);
			HttpClient httpClient = new HttpClient();
			GetMethod getMethod = new GetMethod(url);
			getMethod.setRequestHeader("User-Agent", AppConfig.userAgent);
			// This is a read timeout: 8000 ms is the longest wait for data on the socket, not a
			// limit on the whole request.
			getMethod.getParams().setParameter("http.socket.timeout", 8 * 1000);
			try {
				AppLogger.getInstance().debug("0");
				int statusCode = httpClient.executeMethod(getMethod);
				AppLogger.getInstance().debug("1");
				if (statusCode == HttpStatus.SC_OK) {
					String jsonData = readStream(getMethod
							.getResponseBodyAsStream());
					// A 200 response with an empty body is reported like a network error, and the
					// result stays null.
					if (jsonData.equals("")) {
						AppConfig.errorMessage = "网络异常，请稍后重试.";
					} else {
						result = jsonData;
					}
				} else {
					AppConfig.errorMessage = "访问服务器失败";
					AppLogger.getInstance().error("Get Method Statuscode : " + statusCode);
				}
			} catch (Exception e) {
				AppConfig.errorMessage = "网络异常，请稍后重试.";
				AppLogger.getInstance().error("HttpGet:" + e.toString());
			} finally {
				// Runs on every path, including exceptions, so the connection is handed back to
				// the client.
				getMethod.releaseConnection();
			}
		}
		return result;
	}

	/**
	 * 根据Url 查询key地址返回Json数据
	 * 
	 * @param url
	 * @param key
	 * @param query
	 */
	public static String httpGetWithQuery(String url, String key, String query) {
		String result = null;
		// A null or empty key skips the request and returns null. Any exception while the URL is
		// built is swallowed, and null is returned too.
		if (!TextUtils.isEmpty(key)) {
			try {
				// With url "lines", query "city=1" and appName "bus", the path becomes
				// "lines?city=1&application=bus&code=" plus the encoded cipher text, and httpGet
				// then adds baseUrl in front.
				result = httpGet(url + "?" + query + "&application=" + appName
						+ "&code="
						+ AppUtils.urlEncode(DesCrypto.encryptString(key)));
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 根据Url地址返回Json数据
	 * 
	 * @param url
	 * @param key
	 */
	public static String httpGetWithCode(String url, String key) {
		String result = null;
		if (!TextUtils.isEmpty(key)) {
			try {
				// Builds the same parameters as httpGetWithQuery but without a caller query, so
				// application= comes directly after the question mark.
				result = httpGet(url + "?" + "application=" + appName
						+ "&code="
						+ AppUtils.urlEncode(DesCrypto.encryptString(key)));
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 根据Url查询id地址返回Json数据
	 * 
	 * @param url
	 * @param key
	 * @param id
	 */
	public static String httpGetWithId(String url, String key, int id) {
		String result = null;
		if (!TextUtils.isEmpty(key)) {
			try {
				// The id is appended directly to url, then "/" is added. For example, "stop/" with
				// id 42 gives "stop/42/?application=...", so url must end with its own separator.
				result = httpGet(url + id + "/" + "?" + "application="
						+ appName + "&code="
						+ AppUtils.urlEncode(DesCrypto.encryptString(key)));
			} catch (Exception e) {
			}
		}
		return result;
	}

	private static String readStream(InputStream responseStream)
			throws Exception {
		// Reads the whole stream in 1 KB chunks and wraps any IOException in a plain Exception.
		// Only the output buffer is closed here; the response stream is released by the caller's
		// releaseConnection.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = responseStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			// Decoding runs once on the complete byte array, so a multi-byte UTF-8 character split
			// across two chunks still decodes correctly.
			return new String(data, "UTF-8");
		} catch (IOException e) {
			throw new Exception(e.getMessage(), e);
		} finally {
			outStream.close();
		}

	}

	/**
	 * 获得网络图片
	 * 
	 * @param url
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap1 = null;
		String temp = url;
		AppLogger.getInstance().debug(temp);
		// Unlike httpGet, the url is used as given, with no baseUrl and no User-Agent header, and
		// errorMessage is never set.
		HttpClient httpClient = new HttpClient();
		GetMethod getMethod = new GetMethod(temp);
		getMethod.getParams().setParameter("http.socket.timeout", 8 * 1000);
		try {
			AppLogger.getInstance().debug("0");
			int statusCode = httpClient.executeMethod(getMethod);
			AppLogger.getInstance().debug("1");
			if (statusCode == HttpStatus.SC_OK) {
				InputStream responseStream = getMethod
						.getResponseBodyAsStream();
				// decodeStream returns null when the bytes are not an image, so a null result can
				// mean either a network failure or a decode failure.
				bitmap1 = BitmapFactory.decodeStream(responseStream);
				responseStream.equals("");

			} else {
				AppLogger.getInstance().error("Get Method Statuscode : " + statusCode);
			}
		} catch (Exception e) {
			AppLogger.getInstance().error("HttpGet:" + e.toString());
		} finally {
			getMethod.releaseConnection();
		}
		return bitmap1;
	}

	/**
	 * 根据Url地址返回Json数据 POST请求方式
	 * 
	 * @param url
	 *            请求的url地址
	 * @param namevaluepairs
	 *            未使用
	 * @param jsons
	 *            ，第一个元素为发送的json字符串
	 */
	public static String postJson(String url, List namevaluepairs, List jsons) {
		org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		// jsons must be non-empty and its first element must be a String. Only that element is
		// sent, and the get and the cast run before the try.
		Object object = jsons.get(0);
		String json = (String) object;
		AppLogger.getInstance().debug(json);
		String testInfo = "";
		try {
			StringEntity se = new StringEntity(json, "UTF-8");

			httppost.addHeader("Content-Type", "application/json");
			httppost.setEntity(se);

			HttpResponse response = httpclient.execute(httppost);

			// The body is returned whatever the status code, so an error response reaches the
			// caller as ordinary text.
			testInfo = EntityUtils.toString(response.getEntity(), "UTF-8");

			AppLogger.getInstance().debug("testInfo-----" + testInfo);
		} catch (Exception e) {			
			e.printStackTrace();
			AppConfig.errorMessage = "网络异常，请稍后重试.";

			AppLogger.getInstance().error(e.toString());
			return null;
		}
		return testInfo;

	}

	/**
	 * 发送DELETE请求，成功时返回"success"
	 * 
	 * @param url
	 * @param key
	 * @param query
	 */
	public static String httpDelete(String url, String key, String query) {
		String result = null;
		if (!TextUtils.isEmpty(key)) {
			try {
				url = url + "?" + query + "&application=" + appName + "&code="
						+ AppUtils.urlEncode(DesCrypto.encryptString(key));
				// This builds the same URL as httpGetWithQuery, but inline, and adds the baseUrl
				// prefix only after the code parameter is appended.
				url = baseUrl + url;

				AppLogger.getInstance().debug("httpDelete-url--" + url);
				HttpClient httpClient = new HttpClient();
				DeleteMethod deleteMethod = new DeleteMethod(url);
				deleteMethod.setRequestHeader("User-Agent", AppConfig.userAgent);
				deleteMethod.getParams().setParameter("http.socket.timeout",
						8 * 1000);
				try {
					int statusCode = httpClient.executeMethod(deleteMethod);
					// Only 200 counts as success. Any other code, including 204, returns null
					// without setting errorMessage.
					if (statusCode == HttpStatus.SC_OK) {
						result = "success";
					}
				} catch (Exception e) {
					result = null;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 当POST为发送，用户登录等操作，只需要返回服务器发送过来的操作成功或者操作失败 成功返回"success"，失败返回null
	 * 
	 * @param url
	 *            请求的url地址
	 * @param jsons
	 *            ，第一个元素为发送的json字符串
	 */
	public static String postJsonCheck(String url, List jsons) {
		org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		Object object = jsons.get(0);
		String json = (String) object;
		AppLogger.getInstance().debug(json);
		String testInfo = "";
		try {
			StringEntity se = new StringEntity(json, "UTF-8");

			httppost.addHeader("Content-Type", "application/json");
			httppost.setEntity(se);

			HttpResponse response = httpclient.execute(httppost);

			testInfo = EntityUtils.toString(response.getEntity(), "UTF-8");

			// Any status from 200 to 206 counts as success, and the body already read is then
			// discarded.
			if (response.getStatusLine().getStatusCode() >= 200
					&& response.getStatusLine().getStatusCode() <= 206) {
				AppLogger.getInstance().debug("post请求成功");
				System.out.println("post请求成功");
				return "success";
			} else {
				if (testInfo.contains(":")) {
					// For the body {"error":"bad key"}, splitting on ":" gives element 1 as "bad
					// key"} with its quotes, and splitting that on the quote character gives "",
					// bad key and }, so errorMessage becomes bad key. A body without that quote
					// layout makes the indexing throw, and the catch turns this into a null
					// return.
					AppConfig.errorMessage = testInfo.split(":")[1]
							.split("\"")[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			AppLogger.getInstance().error(e.toString());
			return null;
		}
		return null;
	}

	/**
	 * 根据Url地址返回Json数据 PUT请求方式
	 * 
	 * @param url
	 *            请求的url地址
	 * @param json
	 *            ，包装json对象
	 */
	public static String httpPut(String url, String json) {
		HttpPut httpPut = new HttpPut(url.toString());
		try {
			StringEntity se = new StringEntity(json, "utf-8");
			se.setContentType("application/json;charset=UTF-8");
			se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json;charset=UTF-8"));
			httpPut.setEntity(se);
			HttpResponse response = new DefaultHttpClient().execute(httpPut);

			HttpEntity entity = response.getEntity();
			String jsonData = EntityUtils.toString(response.getEntity(),
					HTTP.UTF_8);
			if (entity != null) {
				// Only 201 and 200 return the body. Other codes set errorMessage by the same split
				// as postJsonCheck and then fall through to the null return.
				if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED)
						|| (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
					AppLogger.getInstance().debug("put请求成功");
					return jsonData;
				} else {
					if (jsonData.contains(":")) {
						AppConfig.errorMessage = jsonData.split(":")[1]
								.split("\"")[1];
						Log.e("错误代码", AppConfig.errorMessage);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.getInstance().error(e.toString());
		}
		return null;
	}
}

/*
 * Wraps one shared asynchronous HTTP client with static get, post and postFile calls. Each call
 * turns a relative name into a full URL by prefixing BASE_URL and logs that URL and its
 * parameters. It then sends the request with its own headers, and the reply goes to a
 * ResponseUtils handler. Timeouts and the per-request context wrapping are set once on the shared
 * client and hold for every call.
 */
package com.example.weiyao.proj_weiyao.net;

import android.content.Context;

import com.example.weiyao.proj_weiyao.utils.LogUtil;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpRestClient {
	/**
	 * These prefixes are not final; getAbsoluteUrl reads BASE_URL at each call, so reassigning it
	 * redirects every later request.
	 */
	public static String HomePic = "https://www.pharmacy-portal.example/WebApi/IndexPic/";
	public static String SmallPic = "https://www.pharmacy-portal.example/WebApi/smallpic/";
	public static String BigPic = "https://www.pharmacy-portal.example/WebApi/bigpic/";
	public static String CardCheck = "https://ccdcapi.alipay.com/";
	public static String BASE_URL = "https://www.pharmacy-portal.example/WebApi/api/";
	/**
	 * Separate from HttpAPI's fields of the same names; a value stored in one is not seen through
	 * the other.
	 */
	public static String DeviceTOKEN = "";
	public static String UserID = "";
	public static boolean ISUPDATE=false;
	public static String dbuserid = "1";
	/**
	 * In milliseconds, applied once by the static initializer before any request is sent.
	 */
	private static final int TIME_OUT = 10000;
    /**
     * One client instance serves every caller in the process.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient() {
		// Each request keeps its connection in a context of its own over the shared one; in the
		// shared one alone, a request could read another's released connection and fail.
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new SyncBasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	static {
		httpClient.setTimeout(TIME_OUT);
	}

	/**
	 * params must not be null, since its toString is logged before sending. For example,
	 * get("PayList", params, h) requests BASE_URL followed by PayList.
	 */
	public static void get(String urlString, RequestParams params,ResponseUtils asyncHttpResponseHandler) {
		LogUtil.e(getAbsoluteUrl(urlString));
		LogUtil.e(params.toString());
		httpClient.get(getAbsoluteUrl(urlString), params, asyncHttpResponseHandler);
	}

	/**
	 * Passes an empty RequestParams so the logging in the three-argument get never sees null.
	 */
	public static void get(String urlString,ResponseUtils asyncHttpResponseHandler) {
		get(urlString, new RequestParams(), asyncHttpResponseHandler);
	}

	public static void post(String urlString, RequestParams params,ResponseUtils asyncHttpResponseHandler) {
		LogUtil.e(getAbsoluteUrl(urlString));
		LogUtil.e(params.toString());
		// The headers go on this request only, not on the shared client, so no later get or
		// postFile carries them.
		Header[] headers = { new BasicHeader("Corpid", "5"), new BasicHeader("P_type", "1") };
		// The null Context means the request is not grouped under any Context, so it cannot be
		// cancelled by one.
		httpClient.post(null, getAbsoluteUrl(urlString), headers, params, null, asyncHttpResponseHandler);
	}

	public static void postFile(String urlString, RequestParams params,ResponseUtils asyncHttpResponseHandler) {
		LogUtil.e(getAbsoluteUrl(urlString));
		LogUtil.e(params.toString());
		// Like post's, these headers go on this upload only, so no later request carries them.
		Header[] headers = { new BasicHeader("CorpId", "0"), new BasicHeader("CORPNAME", ViewConstants.CORPNAME),
				new BasicHeader("StrName", ViewConstants.StrName) };
		LogUtil.e("==============CORPNAME", ViewConstants.CORPNAME);
		LogUtil.e("==============StrName", ViewConstants.StrName);
		httpClient.post(null, getAbsoluteUrl(urlString), headers, params, null, asyncHttpResponseHandler);
	}

	private static String javatophptime(String stime) {
		// Keeps the first 10 characters; for example "12345678901234" gives "1234567890". A string
		// shorter than 10 throws StringIndexOutOfBoundsException.
		return stime.substring(0, 10);
	}

	public static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation with no slash added; BASE_URL already ends in one, so relative names
		// should not start with one.
		return BASE_URL + relativeUrl;
	}

}

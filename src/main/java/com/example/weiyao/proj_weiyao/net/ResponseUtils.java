/*
 * Abstract response handler that funnels both the success and failure callbacks into one path.
 * Each callback turns the body into a String, substituting empty for null, and passes it with a
 * status code to httpInvoke. httpInvoke logs both and hands them to the subclass's getResult. A
 * shared default instance parses 200 replies into BaseBean and shows a toast for other codes;
 * decodeUnicode is a standalone hex-to-text helper.
 */
package com.example.weiyao.proj_weiyao.net;

import android.text.TextUtils;

import com.example.weiyao.proj_weiyao.base.MyApplication;
import com.example.weiyao.proj_weiyao.entity.BaseBean;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LogUtil;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 请求之后数据的解析类，方便扩展
 *
 */
public abstract class ResponseUtils extends AsyncHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		byte[] res1;
		// A null body on failure becomes an empty array, so the String conversion below cannot
		// throw.
		res1 = responseBody==null?new byte[0]:responseBody;
		httpInvoke(statusCode, new String(res1));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Bytes are decoded with the platform default charset; no body at all reads as empty.
		String str = responseBody==null?"":new String(responseBody);
		// An empty success body is reported as 404, so getResult handles it as a failure instead
		// of a 200.
		if (TextUtils.isEmpty(str)) {
			httpInvoke(HttpAPI.HTTP_NOT_FOUND_SERVICE,str);
		}else{
			httpInvoke(statusCode, str);
		}
	}

	/**
	 * Subclasses implement getResult; overriding this method instead would skip the logging.
	 */
	public void httpInvoke(int statusCode, String responseBody) {
		LogUtil.es(statusCode + "", responseBody);
		getResult(statusCode, responseBody);

	}

	/**
	 * A single shared instance, so callers that use it get the same handler object and the same
	 * handling.
	 */
	public static ResponseUtils BaseResponseUtils=new ResponseUtils() {

		@Override
		public void getResult(int statusCode, String responseBody) {
			if (statusCode == HttpAPI.HTTP_SUCCESS_CODE) {
				BaseBean bs = FastJsonUtils.json2obj(responseBody,BaseBean.class);
			} else {
				showNetError(statusCode);
			}

		}

	};

	public abstract void getResult(int statusCode, String responseBody);


	public void showNetError(int statusCode) {
		// Uses the context stored by MyApplication, so it works only after the Application's
		// onCreate has run.
		ToastUtils.getStance(MyApplication.getContext()).showNetShortToast(statusCode);
	}
	public void showMsg(String msg){
		ToastUtils.getStance(MyApplication.getContext()).showShortToast(msg);
	}


	public void toLogin(){

	}
	/**
	 * Reads four hex digits per character. For example, "00410042" gives "0041" as 'A', then
	 * "0042" as 'B', and stops at pos 8 with "AB". Input whose length is not a multiple of 4
	 * throws StringIndexOutOfBoundsException, and a non-hex group throws NumberFormatException.
	 */
	public static StringBuffer decodeUnicode(String utfStr) {

		StringBuffer sb = new StringBuffer();
		String str = utfStr;
		int pos = 0;
		while (pos < utfStr.length()) {
			String result =str.substring(0, 4);
			str =str.substring(4, str.length());
			//将字符串转换成整形  然后将其变成char类型。
			char ch = (char) Integer.parseInt(result, 16);
			sb.append(new Character(ch).toString());
			pos=pos+4;
		}
		return sb;


	}
}

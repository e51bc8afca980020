/*
 * Turns a result Intent's extras into a PayResultCallback call. The "type" extra selects between
 * building an ErrInfo for onErr and building a RespInfo for onResp.
 */
package com.icbc.nucc.paysdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.icbc.nucc.paysdk.b.ErrInfo;
import com.icbc.nucc.paysdk.b.RespInfo;

public class PaySdkResultHandler {

	private static PaySdkResultHandler instance = null;

	/**
	 * "onErr" copies errorType, and "onResp" copies tranCode, tranMsg and orderNo. Any other type,
	 * or a missing one, calls nothing. The extras bundle must be present.
	 */
	public void handleIntent(Intent intent, PayResultCallback call) {

		Bundle bd = intent.getExtras();
		String type = bd.getString("type");
		Log.i("paySDK", "type = " + type);

		// 错误响应
		if ("onErr".equals(type)) {
			String errorType = bd.getString("errorType");
			Log.i("paySDK", "handlerIntent : errorType = " + errorType);

			ErrInfo errInfo = new ErrInfo();
			errInfo.setErrorType(errorType);
			call.onErr(errInfo);
		}

		// 支付响应
		if ("onResp".equals(type)) {
			String tranCode = bd.getString("tranCode");
			Log.i("paySDK", "handlerIntent : tranCode = " + tranCode);

			String tranMsg = bd.getString("tranMsg");
			Log.i("paySDK", "handlerIntent : tranMsg = " + tranMsg);

			String orderNo = bd.getString("orderNo");
			Log.i("paySDK", "handlerIntent : orderNo = " + orderNo);

			RespInfo respInfo = new RespInfo();
			respInfo.setTranCode(tranCode);
			respInfo.setTranMsg(tranMsg);
			respInfo.setOrderNo(orderNo);

			call.onResp(respInfo);
		}

	}

}

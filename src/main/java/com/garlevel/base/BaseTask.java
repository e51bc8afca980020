/*
 * Base AsyncTask that takes a JSONObject and delivers a JSONObject result on the UI thread.
 * doInBackground is left to subclasses, which can use getBaseItem to attach device details to the
 * parameters and request to send them. onPreExecute shows a progress dialog when a message was
 * given. onPostExecute dismisses that dialog and routes the result by its ret_code to onSuccess,
 * onSendSms or onFail. onFail either shows ret_msg as a toast or hands a notify payload to
 * BaseUtil.returnMerchant, and records which one in mReturnMerchant.
 */
package com.garlevel.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.garlevel.base.model.DeviceInfo;
import com.garlevel.base.util.BaseUtil;
import com.garlevel.base.util.LogUtil;
import com.garlevel.base.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：异步线程请求基类
 */
public abstract class BaseTask extends AsyncTask<JSONObject, Void, JSONObject>
{
	private static final String TAG = "BaseTask";

	/** 普通请求 */
	private static final int TYPE_REQUEST_NORMAL = 1;
	/** 身份证拍照 */
	private static final int TYPE_IDENTIFY_PHOTO = 2;
	
	protected Context mContext;

	/**
	 * An empty message means onPreExecute shows no dialog.
	 */
	private String mMsg = "";

	private String mSubUrl = "";
	
	/**
	 * Set by onFail: true when the failure went to returnMerchantPayNotify, false when it was
	 * toasted.
	 */
	protected boolean mReturnMerchant= false;

	/**
	 * Created only when mMsg is non-empty, so it stays null for tasks built without a message.
	 */
	private Dialog dialog;

	public abstract void onSuccess(JSONObject obj);

	/**
	 * Runs for ret_code "8888"; the default does nothing, so subclasses override it to react.
	 */
	public void onSendSms(JSONObject obj)
	{

	};
	
	public BaseTask(Context context)
	{
		mContext = context;
		mMsg = "";
	}

	public BaseTask(Context context, String msg)
	{
		mContext = context;
		mMsg = msg;
	}
	
	/**
	 * The resource id is resolved at construction, so the context must already be usable here.
	 */
	public BaseTask(Context context, int msgId)
	{
		mContext = context;
		mMsg = mContext.getResources().getString(msgId);
	}

	/**
	 * Device values that are empty are left out. imei, ver_sdk, os_sdk, net_type and machine_id
	 * are always put, and String.valueOf turns a null netType into "null". The whole set goes
	 * under basicSettingDomain as a JSON string, not as a nested object. A JSONException is only
	 * printed, so obj can end up partly filled.
	 */
	public void getBaseItem(JSONObject obj)
	{

		if (obj == null)
		{
			obj = new JSONObject();
		}

		JSONObject basicSettingDomain = new JSONObject();

		try
		{

			DeviceInfo deviceInfo = DeviceInfo.getInstance();

			basicSettingDomain.put("imei_request", deviceInfo.getImei());

			String imsi = deviceInfo.getImsi();
			if (!TextUtils.isEmpty(imsi))
			{
				basicSettingDomain.put("imsi_request", imsi);
			}

			String mac = deviceInfo.getMac();
			if (!TextUtils.isEmpty(mac))
			{
				basicSettingDomain.put("mac_request", mac);
			}

			String version = deviceInfo.getVersion();
			if (!TextUtils.isEmpty(version))
			{
				basicSettingDomain.put("ver_app", version);
			}

			basicSettingDomain.put("ver_sdk", "4.0.3");

			String latitude = deviceInfo.getLatitude();
			if (!TextUtils.isEmpty(latitude))
			{
				basicSettingDomain.put("latitude", latitude);
			}

			String longitude = deviceInfo.getLongitude();
			if (!TextUtils.isEmpty(longitude))
			{
				basicSettingDomain.put("longitude", longitude);
			}

			String stationInfo = deviceInfo.getStationInfo();
			if (!TextUtils.isEmpty(stationInfo))
			{
				basicSettingDomain.put("station_info", stationInfo);
			}

			String packageName = deviceInfo.getPackageName();
			if (!TextUtils.isEmpty(packageName))
			{
				basicSettingDomain.put("app_id", packageName);
			}

			String appName = deviceInfo.getAppName();
			if (!TextUtils.isEmpty(appName))
			{
				basicSettingDomain.put("app_name", appName);
			}

			String screenPx = deviceInfo.getScreenPx();
			if (!TextUtils.isEmpty(screenPx))
			{
				basicSettingDomain.put("screen", screenPx);
			}

			String manufacture = deviceInfo.getManufacturer();
			if (!TextUtils.isEmpty(manufacture))
			{
				basicSettingDomain.put("manufacturer", manufacture);
			}

			String osModel = deviceInfo.getOsModel();
			if(!TextUtils.isEmpty(osModel))
			{
				basicSettingDomain.put("os_model",osModel);
			}

			int osSDK = deviceInfo.getOsSdk();

			basicSettingDomain.put("os_sdk", String.valueOf(osSDK));

			String osRelease = deviceInfo.getOsRelease();
			if (!TextUtils.isEmpty(osRelease))
			{
				basicSettingDomain.put("os_release", osRelease);
			}

			String netWork = deviceInfo.getNetWork();
			if (!TextUtils.isEmpty(netWork))
			{
				basicSettingDomain.put("net_work", netWork);
			}

			String netType = deviceInfo.getNetType();


			basicSettingDomain.put("net_type", String.valueOf(netType));

			basicSettingDomain.put("machine_id", deviceInfo.getMachineId());

			LogUtil.logd(TAG, "imei: " + deviceInfo.getImei());
			LogUtil.logd(TAG, "machineID: " + deviceInfo.getMachineId());

			LogUtil.logd(TAG, "imsi: " + imsi);
			LogUtil.logd(TAG, "mac: " + mac);
			LogUtil.logd(TAG, "latitude: " + latitude);
			LogUtil.logd(TAG, "longitude: " + longitude);
			LogUtil.logd(TAG, "stationInfo: " + stationInfo);
			LogUtil.logd(TAG, "osRelease: " + osRelease);
			LogUtil.logd(TAG, "netWork: " + netWork);
			LogUtil.logd(TAG, "netType: " + netType);

			LogUtil.logd(TAG, "appName: " + appName);
			LogUtil.logd(TAG, "packageName: " + packageName);

			LogUtil.logd(TAG, "osModel: " + osModel);
			LogUtil.logd(TAG, "osSDK: " + osSDK);
			LogUtil.logd(TAG, "manufacture: " + manufacture);
			LogUtil.logd(TAG, "screenPx: " + screenPx);
			obj.put("flag_chnl", "0");
			obj.put("basicSettingDomain", basicSettingDomain.toString());

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Records subURL, then delegates to GatewayClient.request. A GlobalInfo type of 1 selects
	 * RSA_PRIVATE_KEY, and any other type selects RSA_PRIVATE_KEY_TEST.
	 */
	protected JSONObject request(JSONObject param, String subURL)
	{
		mSubUrl = subURL;
		return com.garlevel.base.a.GatewayClient.request(param, subURL, (GlobalInfo.getType() == 1) ? ConfigConstants.RSA_PRIVATE_KEY
				: ConfigConstants.RSA_PRIVATE_KEY_TEST, false);
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);

		// The dialog is dismissed before any callback runs, so it also closes on failure and on a
		// null result.
		if (dialog != null)
		{
			dialog.dismiss();
		}

		// A null result calls no callback at all. A missing ret_code reads as "" and goes to
		// onFail.
		if (result != null)
		{
			String code = result.optString("ret_code", "");
			if (code.equals("0000"))
			{
				onSuccess(result);
			} else if (code.equals("8888"))
			{
				onSendSms(result);
			} else
			{
				onFail(result);
			}
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (!TextUtils.isEmpty(mMsg))
		{
			dialog = ProgressDialog.show(mContext, "", mMsg);
		}
	}

	public void onFail(JSONObject obj)
	{
		String retCode = obj.optString("ret_code");
		String showModel = obj.optString("error_show_mode");

		// ret_code "1144" is dropped silently. Otherwise error_show_mode "1" selects the merchant
		// return, and any other value shows ret_msg as a toast.
		if (!"1144".equals(retCode))
		{
			if ("1".equals(showModel))
			{
				mReturnMerchant=true;
				returnMerchantPayNotify(obj);
			} else
			{
				mReturnMerchant=false;
				toastMsg(obj);
			}
		}
	}

	public void toastMsg(JSONObject obj)
	{
		String retMsg = obj.optString("ret_msg");
		ToastUtil.showToast(mContext, retMsg, Toast.LENGTH_SHORT);
	}

	public void returnMerchantPayNotify(JSONObject obj)
	{

		String payNotify = obj.optString("pay_notify");
		String signNotify = obj.optString("sign_notify");

		// pay_notify is preferred over sign_notify. When both are empty, or the chosen one is not
		// valid JSON, the original obj without error_show_mode is passed on instead.
		if (TextUtils.isEmpty(payNotify) && TextUtils.isEmpty(signNotify))
		{
			if(obj.has("error_show_mode"))
			{
				obj.remove("error_show_mode");
			}
			BaseUtil.returnMerchant(obj);
		} else
		{
			try
			{
				String notify = TextUtils.isEmpty(payNotify) ? signNotify : payNotify;

				JSONObject notifyJson = new JSONObject(notify);
				BaseUtil.returnMerchant(notifyJson);
			} catch (JSONException e)
			{
				if(obj.has("error_show_mode"))
				{
					obj.remove("error_show_mode");
				}
				BaseUtil.returnMerchant(obj);
			}

		}
	}

}

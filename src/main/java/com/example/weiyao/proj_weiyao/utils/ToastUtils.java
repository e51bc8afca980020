package com.example.weiyao.proj_weiyao.utils;

import android.content.Context;
import android.widget.Toast;

import com.example.weiyao.proj_weiyao.net.HttpAPI;

/**
 * Shows short toasts. getStance keeps one shared instance and points it at the application
 * context of the latest caller, so no activity is held after it is gone.
 */
public class ToastUtils {

    private static ToastUtils instance;

    private Context context;

    private ToastUtils() {
    }

    public static synchronized ToastUtils getStance(Context context) {
        if (instance == null) {
            instance = new ToastUtils();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void showShortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a network error text for an HTTP status code, e.g. 404 or 500.
     */
    public void showNetShortToast(int statusCode) {
        String msg;
        switch (statusCode) {
            case HttpAPI.HTTP_MISDAKE_CODE:
                msg = "请求错误";
                break;
            case HttpAPI.HTTP_LOGIN_ERROR:
                msg = "登录被拒绝";
                break;
            case HttpAPI.HTTP_NOT_FOUND_SERVICE:
                msg = "未找到服务";
                break;
            case HttpAPI.HTTP_SERVER_ERROR:
                msg = "服务器错误";
                break;
            default:
                msg = "网络连接失败，请检查网络";
                break;
        }
        showShortToast(msg + "(" + statusCode + ")");
    }
}

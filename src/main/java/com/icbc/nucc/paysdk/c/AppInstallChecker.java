/*
 * Reports whether the PackageManager knows a given package name.
 */
package com.icbc.nucc.paysdk.c;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInstallChecker {
	// 检测指定应用是否安装，true安装，false未安装

	boolean installed = false;// 默认未安装

	public boolean isInstalled(Context ctx, String packagename) {
		PackageInfo packageInfo = null;
		// NameNotFoundException is swallowed, so packageInfo stays null and the method returns
		// false.
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);

		} catch (PackageManager.NameNotFoundException e) {

		}
		if (packageInfo == null) {

			return false;
		} else {

			return true;
		}

	}

}

/*
 * Lets an Activity get a picture from the camera or the gallery, optionally send it through the
 * system crop activity, and keep the decoded result in the public bitmap field. openCamera or
 * showPicturePicker start an activity with a request code, and the host Activity has to forward
 * its results to onActivityResult. For CROP that method launches cropImage with CROP_PICTURE, and
 * for CROP_PICTURE it decodes the cropped file. Files live in the directory from getPath, and the
 * preference "tempName" in "temp" carries the last temporary file name between calls. The context
 * must be an Activity, since the launching methods cast it.
 */
package com.example.weiyao.proj_weiyao.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 图片工具类,实现拍照、相册选择图片、裁剪后返回Bitmap。
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class PhotoUtils {

	private String TAG = "PhotoUtils";

	/**
	 * TAKE_PICTURE and CHOOSE_PICTURE also equal the indexes 0 and 1 of the picker dialog's items,
	 * so the dialog's which value selects the case directly. CROP marks a capture or pick that
	 * still needs cropping, and CROP_PICTURE marks the crop activity's own result.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int CROP = 2;
	private static final int CROP_PICTURE = 3;
	private static final int SCALE = 1;// 照片缩小比例
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";// temp
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

	/**
	 * Gets a decoded image only in the CROP_PICTURE branch of onActivityResult; openCamera
	 * recycles and clears it before each new capture.
	 */
	public Bitmap bitmap;
	public Bitmap bigbitmap;// 原图
	private Context context;
	public int type = 0;
	/**
	 * Name of the file inside getPath that the crop activity writes to and that camera captures
	 * use when cropping follows; the dialog's camera option writes here even without crop.
	 */
	public String myname = "photo.jpg";

	public PhotoUtils(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera directly. Context must be an Activity. Without crop the photo goes to
	 * "image.jpg". With crop it goes to myname, the file the CROP result falls back to; the previous
	 * temp file named in prefs "temp" is deleted first, and a fresh current-millis name is recorded.
	 */
	public void openCamera(boolean isCrop) {

		// Stays TAKE_PICTURE without crop and becomes CROP with it, so onActivityResult knows
		// whether a crop step must follow.
		int REQUEST_CODE = TAKE_PICTURE;
		// Recycling frees the old pixel memory before a new photo arrives; the fields are nulled
		// so nothing draws a recycled bitmap.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (bigbitmap != null) {
			bigbitmap.recycle();
			bigbitmap = null;
		}
		String tempName = "image.jpg";
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 点击确定按钮后启动照相
		Uri imageUri = null;
		if (isCrop) {
			REQUEST_CODE = CROP;
			SharedPreferences sp = ((Activity) context).getSharedPreferences(
					"temp", Context.MODE_PRIVATE);
			ImageTools.deletePhotoAtPathAndName(
					getPath(context) , sp.getString("tempName", ""));

			tempName = System.currentTimeMillis() + ".jpg";
			SharedPreferences.Editor e = sp.edit();
			e.putString("tempName", tempName);
			// commit writes synchronously, so the new name is stored before the camera starts and
			// onActivityResult can read it back.
			e.commit();
		}
		imageUri = Uri.fromFile((new File(getPath(context), isCrop ? myname : tempName)));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) context).startActivityForResult(openCameraIntent, REQUEST_CODE);
	}

	/**
	 * 选择图片来源（拍照或相册）
	 * 
	 * @param isCrop
	 */
	public void showPicturePicker(final boolean isCrop) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					int REQUEST_CODE;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only bigbitmap is released here; bitmap keeps its last result until a
						// CROP_PICTURE result replaces it.
						if (bigbitmap != null) {
							bigbitmap.recycle();
							bigbitmap = null;
						}
						switch (which) {
						case TAKE_PICTURE:
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 点击确定按钮后启动照相
							Uri imageUri = null;
							if (isCrop) {
								REQUEST_CODE = CROP;
								SharedPreferences sp = ((Activity) context)
										.getSharedPreferences("temp",
												Context.MODE_PRIVATE);
								ImageTools
										.deletePhotoAtPathAndName(
												getPath(context), sp.getString(
														"tempName", ""));

								String tempName = System.currentTimeMillis()
										+ ".jpg";
								SharedPreferences.Editor e = sp.edit();
								e.putString("tempName", tempName);
								e.commit();
							} else {
								REQUEST_CODE = TAKE_PICTURE;
							}
							// Unlike openCamera, this camera option always writes to myname, which
							// the CROP branch reads back when the camera returns no Intent.
							imageUri = Uri.fromFile((new File(
									getPath(context), myname)));
							openCameraIntent.putExtra(
									MediaStore.EXTRA_OUTPUT, imageUri);
							((Activity) context).startActivityForResult(
									openCameraIntent, REQUEST_CODE);
							break;
						case CHOOSE_PICTURE:
							// With crop the output uri names the fresh temp file, and without it
							// image.jpg; the picked image itself returns as data.getData(), which
							// the CROP branch uses.
							Intent intent = new Intent(Intent.ACTION_PICK);
							if (isCrop) {
								REQUEST_CODE = CROP;
								SharedPreferences sp2 = ((Activity) context)
										.getSharedPreferences("temp",
												Context.MODE_PRIVATE);
								ImageTools
										.deletePhotoAtPathAndName(
												getPath(context), sp2
														.getString("tempName",
																""));

								String tempName = System.currentTimeMillis()
										+ ".jpg";
								SharedPreferences.Editor e = sp2.edit();
								e.putString("tempName", tempName);
								e.commit();

								imageUri = Uri.fromFile((new File(
										getPath(context), tempName)));
							} else {
								REQUEST_CODE = CHOOSE_PICTURE;
								imageUri = Uri.fromFile((new File(
										getPath(context), "image.jpg")));
							}
							intent.setType("image/*");
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							((Activity) context).startActivityForResult(intent,
									REQUEST_CODE);
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		
		LogUtil.e(uri.getPath()+ " --");
		// Asks the system crop activity for a 1:1 square of outputX by outputY pixels (300 by 300
		// from onActivityResult), written to myname so CROP_PICTURE can decode it from there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("crop", "true");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((new File(
				getPath(context), myname))));
		((Activity) context).startActivityForResult(intent, requestCode);

	}

	/**
	 * 处理拍照、选图和裁剪的返回结果，裁剪后的图片保存到bitmap
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through, so bitmap keeps whatever it held.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				// A plain gallery pick only looks up and logs the file path from the MediaStore
				// DATA column; no bitmap is decoded for this code.
				Uri uri = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				Log.e(TAG, "CHOOSE_BIG_PICTURE: uri = " + uri.getPath());
				CursorLoader cursorLoader = new CursorLoader(context, uri,
						projection, null, null, null);
				Cursor cursor = cursorLoader.loadInBackground();
				if (cursor != null) {
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(projection[0]));
					if (path != null && path.length() > 0) {
						Log.e(TAG,
								"CHOOSE_BIG_PICTURE: path = "
										+ path);
					}
					cursor.close();
				}

				break;
			case CROP:
				Uri newUri ;
				// A gallery pick hands back its uri in data. A camera capture with EXTRA_OUTPUT
				// may return no Intent, so the photo is read from myname, where both camera paths
				// write when cropping.
				if(data != null){
					newUri = data.getData();
					System.out.println("Data");
					LogUtil.e("Data");
				}
				else{
					LogUtil.e("File");
					System.out.println("File");
					newUri = Uri.fromFile((new File(
							getPath(context), myname)));
				}
				cropImage(newUri, 300, 300, CROP_PICTURE);
				break;
			case CROP_PICTURE:
				uri = null;
				bitmap = null;
				// Decodes from the returned uri's path. If that yields nothing, the crop wrote to
				// its output file, myname, which is decoded instead.
				uri = data != null ? data.getData() : null;
				
				if (uri != null){
					LogUtil.e("-1");
					bitmap = BitmapFactory.decodeFile(uri.getPath());
				}
				if (bitmap == null) {
					LogUtil.e("-2");
					uri = Uri.fromFile((new File(
							getPath(context), myname)));
					bitmap = BitmapFactory.decodeFile(uri.getPath());
				}

				projection = new String[] { MediaStore.Images.Media.DATA };
				Log.e(TAG, "CHOOSE_BIG_PICTURE: uri = " + uri.getPath());
				cursorLoader = new CursorLoader(context, uri,
						projection, null, null, null);
				cursor = cursorLoader.loadInBackground();
				if (cursor != null) {
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(projection[0]));
					if (path != null && path.length() > 0) {
						Log.e(TAG,
								"CHOOSE_BIG_PICTURE: path = "
										+ path);
					}
					cursor.close();
				}
				String tempName = context.getSharedPreferences(
						"temp", Context.MODE_PRIVATE).getString("tempName",
						"");
				Uri deluri = Uri
						.fromFile((new File(getPath(context),
								tempName)));

				break;
			}
		}

	}

	/**
	 * 得到图片存储路径（有SD卡时为/sdcard/Homepage/cach/images/，否则为/data/data/cach/images/）
	 * 
	 * @return
	 */
	
	private static String getPath(Context context) {
		// Checks external storage on every call and creates the directory with mkdirs when it is
		// absent; File.getPath drops the trailing slash, so callers join names with new File(dir,
		// name).
		String path;
		// 判断SDcard是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist)
			path = "/sdcard/Homepage" + "/cach/images/";
		else
			path = "/data/data" + "/cach/images/";

		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		return destDir.getPath();
	}

	

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; a 2500-byte stream read in full
	 * chunks gives 1024, 1024 and 452 bytes. Both streams are closed on success, so inStream
	 * cannot be reused.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();// 流的二进制数据
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Encodes the whole content at uri as Base64; any failure opening or reading it is printed,
	 * and the initial empty string is returned instead.
	 */
	private String readUriAsBase64(Uri uri) {
		String temp = "";
		try {
			InputStream in2 = context.getContentResolver().openInputStream(uri);
			byte[] data = readStream(in2);
			temp = Base64.encodeToString(data, Base64.DEFAULT);

		} catch (Exception e) {
			e.printStackTrace();
			return temp;
		}
		return temp;
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inJustDecodeBounds = false;
		// 什麽格式的图片就用什麽类型来存储
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// RGB_565 stores 2 bytes per pixel instead of 4, and a sample size above 1 shrinks each
		// dimension, so the decoded bitmap needs far less memory than the full image.
		options.inSampleSize = 10;
		// 图片占用内存变小是因为PICTURE类型变小了。
		try {// 图片读入时间变慢是因为加载的是大图，需要通过算法转小。这就解决了OOM
			// If the uri cannot be opened, the exception is printed and null is returned.
			bitmap = BitmapFactory.decodeStream(context.getContentResolver()
					.openInputStream(uri), null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private Bitmap decodeUriAsBitmapbig(Uri uri) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inJustDecodeBounds = false;
		// Each dimension is divided by the sample size, so a 4000 by 3000 image decodes to 500 by
		// 375, one sixty-fourth of the pixels; the default config is kept here.
		options.inSampleSize = 8;

		// 图片占用内存变小是因为PICTURE类型变小了。
		try {
			// 图片读入时间变慢是因为加载的是大图，需要通过算法转小。这就解决了OOM
			bitmap = BitmapFactory.decodeStream(context.getContentResolver()
					.openInputStream(uri), null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Returns the literal "bitmap null" rather than null when nothing has been decoded, so callers
	 * must compare against that text. Otherwise it returns whatever BitmapUtil.saveBitmap gives
	 * for a current-millis .jpg name.
	 */
	public String saveBitmap() {
		if (bitmap == null) {
			return "bitmap null";
		}
		String filepath = BitmapUtil.saveBitmap(context, System
				.currentTimeMillis()
				+ ".jpg", bitmap);
		return filepath;
	}

	/**
	 * The result of delete is discarded, so a missing file raises no error.
	 */
	private void delFile(String fileName) {
		File myFile = new File(fileName);
		myFile.delete();

	}

}

/*
 * Shows two payment QR-code images. This screen is opened without extras by the order payment
 * screen once the server accepts the payment request. Tapping either image shows a loading dialog
 * and saves that image's bitmap to the system image gallery through MediaStore. It then broadcasts
 * a media-scan request, dismisses the dialog and confirms with a toast.
 */
package com.example.weiyao.proj_weiyao.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;

import java.io.File;

/**
 * Function:其他方式支付
 * Module: 显示微信和支付宝支付二维码，点击保存图片进行支付
 */

public class PayOtherActivity extends BaseSecondActivity implements View.OnClickListener{

    private ImageView ivPayWeixin;
    private ImageView ivPayZhifubao;
    /**
     * Created in initView, shown by each tap and dismissed on both paths of SaveImageToSysAlbum.
     */
    private LoadingUtils loadingUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_other_content);
    }

    @Override
    protected void findView() {
        ivPayWeixin=(ImageView)findViewById(R.id.iv_pay_weixin);
        ivPayZhifubao=(ImageView)findViewById(R.id.iv_pay_zhifubao);
    }

    @Override
    protected void initView() {
        setTitle("订单支付");
        setLeftBtn();
        loadingUtils=new LoadingUtils();


        ivPayWeixin.setOnClickListener(this);
        ivPayZhifubao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_pay_weixin:
                // The save runs synchronously on this same thread right after the dialog is shown.
                loadingUtils.LoadingDialogShow(PayOtherActivity.this);//加载动画
                SaveImageToSysAlbum(PayOtherActivity.this,ivPayWeixin);//保存图片
                break;
            case R.id.iv_pay_zhifubao:
                loadingUtils.LoadingDialogShow(PayOtherActivity.this);//加载动画
                SaveImageToSysAlbum(PayOtherActivity.this,ivPayZhifubao);//保存图片
                break;
        }
    }

    //保存图片
    public void SaveImageToSysAlbum(Context context, ImageView cv_Code){
        // The image must hold a BitmapDrawable; any other drawable type fails this cast.
        BitmapDrawable bmpDrawable = (BitmapDrawable)cv_Code.getDrawable();
        final Bitmap defaultBitmap = bmpDrawable.getBitmap();//图片
        // Without a bitmap, the dialog is closed and nothing is saved or announced.
        if(defaultBitmap==null){
            loadingUtils.LoadingDialogDismiss();
        }else{
            // Writes the bitmap into the gallery under a fixed title with an empty description.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), defaultBitmap, "HaiGouShareCode", "");
            Intent mediaScanIntent=null;
            // API 19 and later gets a single-file scan broadcast; older versions get a
            // media-mounted broadcast for the whole external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //scan 文件
                String fileName = "weiyao_pay_pic.png";
                File mPhotoFile = new File(fileName);
                mediaScanIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(mPhotoFile);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            } else {//scan 整个SD卡
                context.sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));//scan folder
            }
            final Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f=new File(Environment.getExternalStorageDirectory() +"/weiyao_pay_pic.png");
            Uri uri=Uri.fromFile(f);
            intent.setData(uri);

            // The dialog closes and the toast appears once a bitmap exists, without reading
            // insertImage's return value.
            loadingUtils.LoadingDialogDismiss();//关闭dialog
            Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Collects a business licence picture from the camera or the photo library, compresses it, shows
 * it and posts it with registration details to the server. initView copies the details passed in
 * from the previous screen into ViewConstants, where uploadLicense reads them. Tapping the picture
 * opens a bottom dialog; each choice first checks its permissions, and a grant later resumes the
 * same action through onRequestPermissionsResult. onActivityResult hands the image to Tiny, whose
 * callback calls setLicenseImage to store both the compressed file and the bitmap. The confirm
 * button uploads only after that, and status "1" moves on to RegisterFinishActivity.
 */
package com.example.weiyao.proj_weiyao.activity.personal;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.activity.login.RegisterFinishActivity;
import com.example.weiyao.proj_weiyao.base.BaseSecondActivity;
import com.example.weiyao.proj_weiyao.entity.ObjectBean;
import com.example.weiyao.proj_weiyao.net.HttpAPI;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.example.weiyao.proj_weiyao.net.ResponseUtils;
import com.example.weiyao.proj_weiyao.utils.FastJsonUtils;
import com.example.weiyao.proj_weiyao.utils.LoadingUtils;
import com.example.weiyao.proj_weiyao.utils.ToastUtils;
import com.example.weiyao.proj_weiyao.view.ViewConstants;
import com.loopj.android.http.RequestParams;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PersonalLicenseUploadActivity extends BaseSecondActivity implements View.OnClickListener {
    private ImageView ivPersonalHead;
    private LoadingUtils loadingUtils;
    /**
     * Set together with file in setLicenseImage; the confirm button treats a non-null value as a
     * chosen picture.
     */
    private Bitmap licenseBitmap;
    private String corpid = "";
    private Button btnLicenseEnter;
    /**
     * Compressed output file from the last successful compression; this is the file uploadLicense
     * posts.
     */
    private File file;
    private String CORPNAME;
    private String ADDRESSNAME;
    private String WORK_NO;
    private String HANDPHONE;
    private String MEMO;
    private String uploadType = "1";
    /**
     * Permission request codes; they are matched in onRequestPermissionsResult and are separate
     * from the activity request codes 1 (camera) and 2 (library).
     */
    private static final int CAMERA_PERMISSION_REQUEST = 6;
    private static final int STORAGE_PERMISSION_REQUEST = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_content);
    }

    @Override
    protected void findView() {
        ivPersonalHead = (ImageView) findViewById(R.id.iv_personal_head);
        btnLicenseEnter = (Button) findViewById(R.id.btn_license_enter);
    }

    @Override
    protected void initView() {
        setTitle("上传营业执照");
        setLeftBtn();
        loadingUtils = new LoadingUtils();
        corpid = getIntent().getStringExtra("corpid");
        btnLicenseEnter.setOnClickListener(this);
        ivPersonalHead.setOnClickListener(this);
        CORPNAME = getIntent().getStringExtra("CORPNAME");
        ADDRESSNAME = getIntent().getStringExtra("ADDRESSNAME");
        WORK_NO = getIntent().getStringExtra("WORK_NO");
        HANDPHONE = getIntent().getStringExtra("HANDPHONE");
        MEMO = getIntent().getStringExtra("MEMO");
        // Stored before StrName so that both query values in uploadLicense come from this screen's
        // extras.
        ViewConstants.CORPNAME = CORPNAME;
        // Registration details are kept in ViewConstants for the URL in uploadLicense. StrName
        // joins four extras with commas, e.g. "Addr,W1,138,note". A missing extra becomes the text
        // "null" through string concatenation.
        ViewConstants.StrName = ADDRESSNAME + "," + WORK_NO + "," + HANDPHONE + "," + MEMO;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_personal_head:
                choiceTakePhoto();
                break;
            case R.id.btn_license_enter:
                // licenseBitmap is set only when a compression finishes, so the upload cannot start
                // before a picture exists.
                if (licenseBitmap != null) {
                    loadingUtils.LoadingDialogShow(this);
                    uploadLicense();
                } else {
                    ToastUtils.getStance(this).showShortToast("请选择营业执照内容");
                }
                break;
            default:
                break;
        }
    }

    private void choiceTakePhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog layout supplies three text rows: take photo, pick from library and cancel.
        View layout = getLayoutInflater().inflate(R.layout.dialog_select_photo, null);
        builder.setView(layout);
        final AlertDialog dlg = builder.create();
        Window window = dlg.getWindow();
        // Placed at the bottom of the window with a transparent background so only the layout's
        // own rows show.
        window.setGravity(Gravity.BOTTOM);
        dlg.setCanceledOnTouchOutside(true); // 外部点击取消  
        dlg.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度  
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView paizhao = (TextView) layout.findViewById(R.id.photograph);
        TextView xiangce = (TextView) layout.findViewById(R.id.photo);
        TextView quxiao = (TextView) layout.findViewById(R.id.cancel);
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs storage as well because the photo is written into the
                // public Pictures folder by createFileIfNeed.
                if (ContextCompat.checkSelfPermission(PersonalLicenseUploadActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(PersonalLicenseUploadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are asked for in one request; the reply arrives in
                    // onRequestPermissionsResult under CAMERA_PERMISSION_REQUEST.
                    ActivityCompat.requestPermissions(PersonalLicenseUploadActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST);
                } else {
                    try {
                        takePhoto();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog closes in both cases, whether the camera started or permission was
                // requested.
                dlg.dismiss();
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PersonalLicenseUploadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // The library path needs only storage; a grant resumes choosePhoto from
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(PersonalLicenseUploadActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
                } else {
                    choosePhoto();
                }
                dlg.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    private void uploadLicense() {
        RequestParams params = new RequestParams();
        try {
            params.put("", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // CorpId is fixed at 0; the company name and the comma-joined details are passed through
        // Uri.encode so commas, spaces and Chinese text reach the server as percent-encoded query
        // values.
        HttpRestClient.post("RegisterPerson?CorpId=0&CORPNAME=" + Uri.encode(ViewConstants.CORPNAME) + "&StrName=" + Uri.encode(ViewConstants.StrName), params, new ResponseUtils() {
            @Override
            public void getResult(int httpCode, String result) {
                if (httpCode == HttpAPI.HTTP_SUCCESS_CODE) {
                    ObjectBean<String> bean = FastJsonUtils.json2obj(result, new TypeReference<ObjectBean<String>>() {
                    });
                    loadingUtils.LoadingDialogDismiss();
                    // Status "1" opens the wait-for-review screen and closes this one; any other
                    // status shows the server's message and keeps the screen.
                    if ("1".equals(bean.getStatus())) {
                        ToastUtils.getStance(PersonalLicenseUploadActivity.this).showShortToast("注册成功，初始密码24小时之内，会以短信的形式发送给您，请注意查收！");
                        startActivity(new Intent(PersonalLicenseUploadActivity.this, RegisterFinishActivity.class));
                        finish();
                    } else {
                        ToastUtils.getStance(PersonalLicenseUploadActivity.this).showShortToast(bean.getMessage());
                    }
                } else {
                    // On an HTTP failure the screen stays open with the chosen picture, so the
                    // user can press confirm again.
                    loadingUtils.LoadingDialogDismiss();
                    Toast.makeText(PersonalLicenseUploadActivity.this, R.string.app_error, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 打开相机
     *
     * @throws IOException
     */
    private void takePhoto() throws IOException  //调用相机
    {
        //指定调用相机拍照后照片的储存路径
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        // The camera writes into this fixed file, so each new photo replaces the previous one at
        // the same path that readpic returns.
        File file = createFileIfNeed("UserIcon.png");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            imageUri = Uri.fromFile(file);

        } else {
            imageUri = FileProvider.getUriForFile(this, "com.example.weiyao.proj_weiyao.activity.personal.fileprovider", file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // Request code 1 is the camera case in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 如果文件不存在则进行创建文件
     */
    private File createFileIfNeed(String fileName) throws IOException {
        // Public Pictures folder plus "nbinpic"; readpic builds the same path, so the two must
        // change together.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/nbinpic";
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirPath, fileName);
        // An existing file is reused rather than recreated, so the camera overwrites its contents.
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 打开相册
     */
    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is the library case in onActivityResult; the picker returns the chosen
        // image's URI in the result data.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only a grant resumes the action; a denial does nothing further.
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    takePhoto();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result carries no data to check, since the photo sits in the file named by
        // EXTRA_OUTPUT; only a cancel is skipped.
        if (requestCode == 1 && resultCode != RESULT_CANCELED) { // 拍照
            // Compression reads the photo from external storage, so nothing happens when the
            // storage is not mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                // Compression runs asynchronously. A successful result reaches the screen through
                // setLicenseImage; a failed one leaves the screen as it was.
                Tiny.getInstance().source(readpic()).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                        if (isSuccess) {
                            setLicenseImage(bitmap, outfile);
                        }
                    }
                });
            }

        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {//选择相册
            try {
                // The content URI from the picker goes straight to Tiny, which writes a compressed
                // copy and returns both the file path and the bitmap.
                Uri selectedImage = data.getData();
                Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                Tiny.getInstance().source(selectedImage).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t) {
                        if (isSuccess) {
                            setLicenseImage(bitmap, outfile);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same file that takePhoto told the camera to write, e.g. ".../Pictures/nbinpic/UserIcon.png".
     */
    private String readpic() {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/nbinpic/UserIcon.png";
        return filePath;
    }


    /**
     * Called only from a successful Tiny callback; storing file and licenseBitmap together keeps
     * the button check in step with the file the upload sends.
     */
    private void setLicenseImage(Bitmap bitmap, String outfile) {
        file = new File(outfile);
        licenseBitmap = bitmap;
        ivPersonalHead.setImageBitmap(bitmap);
    }

}

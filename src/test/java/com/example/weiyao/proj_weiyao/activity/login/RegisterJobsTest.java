/*
 * Robolectric tests for registration. They cover the register form, which asks the backend for an
 * SMS code and forwards its fields as extras to the licence upload screen. They also cover that
 * upload screen, which asks for storage or camera permission, takes a picture from the album or
 * camera, shows a preview and posts the picture with the forwarded fields. NATIVE graphics mode
 * lets Bitmap encoding and decoding work on real pixel data, which the preview checks depend on.
 * The package-level helpers uploadScreen, png and waitForPreview build the upload screen as
 * registration opens it, write a real image file and wait for its preview.
 */
package com.example.weiyao.proj_weiyao.activity.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;
import com.example.weiyao.proj_weiyao.activity.personal.PersonalLicenseUploadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stub.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterJobsTest {
    /**
     * Stub backend for the current test; started in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the tasks the click posted on the main looper, so a dialog or started activity is in
     * place when the caller checks it.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only sets the field's text and clicks nothing; the form reads it when a button is tapped.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Takes the next recorded started activity off the queue and returns its class name. A second
     * call looks at the next one, and a call with none recorded fails with an exception.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The upload screen as registration opens it. */
    static PersonalLicenseUploadActivity uploadScreen() {
        // The company name holds a space, and the later check shows it reaches the server
        // unchanged in CORPNAME.
        Intent intent = new Intent().putExtra("CORPNAME", "康乐 诊所").putExtra("ADDRESSNAME", "北京市东城区1号")
                .putExtra("WORK_NO", "kangle").putExtra("HANDPHONE", "13911112222").putExtra("MEMO", "张三");
        return Robolectric.buildActivity(PersonalLicenseUploadActivity.class, intent).setup().get();
    }

    /**
     * Writes a 64×48 solid blue ARGB image as PNG, making missing parent folders first, and
     * returns the same file so calls can be nested. PNG is lossless, so the quality of 100 has no
     * effect on the output.
     */
    static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The picture is decoded and shown asynchronously, so this waits until the head ImageView
     * holds a drawable instead of checking at once.
     */
    static void waitForPreview(PersonalLicenseUploadActivity upload) {
        TestSupport.waitFor(() -> ((ImageView) upload.findViewById(R.id.iv_personal_head)).getDrawable() != null);
    }

    @Test
    public void registrationSendsACodeAndOpensTheLicenceUpload() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_register);
        // Built from the intent the login screen recorded, just as the system would start it.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        // Each agreement button starts its own agreement screen; started() consumes each one so
        // the next check sees only the next activity.
        click(register, R.id.btn_register_read);
        assertEquals(RegisterAgreementAtivity.class.getName(), started(register));
        click(register, R.id.btn_register_privacy_read);
        assertEquals(RegisterPrivacyAgreementAtivity.class.getName(), started(register));

        type(register, R.id.et_register_mobile, "13911112222");
        // Tapping the code button sends the mobile number to the backend. The test then checks
        // that the stub recorded a code for that number and that the button shows a 秒 countdown.
        click(register, R.id.btn_register_code);
        TestSupport.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.smsCode("13911112222"));
        assertTrue(((android.widget.Button) register.findViewById(R.id.btn_register_code)).getText().toString().endsWith("秒"));

        type(register, R.id.et_register_username, "kangle");
        type(register, R.id.et_register_company_name, "康乐诊所");
        type(register, R.id.et_register_company_address, "北京市东城区1号");
        type(register, R.id.et_register_remark, "张三");
        // Enter starts the upload screen with the five form values as extras and closes the form.
        click(register, R.id.btn_register_enter);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(PersonalLicenseUploadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("康乐诊所", next.getStringExtra("CORPNAME"));
        assertEquals("北京市东城区1号", next.getStringExtra("ADDRESSNAME"));
        assertEquals("kangle", next.getStringExtra("WORK_NO"));
        assertEquals("13911112222", next.getStringExtra("HANDPHONE"));
        assertEquals("张三", next.getStringExtra("MEMO"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void licenceFromTheAlbumIsUploadedAndRegistrationFinishes() throws Exception {
        PersonalLicenseUploadActivity upload = uploadScreen();
        click(upload, R.id.iv_personal_head);
        // Tapping the head image opens a sheet whose photo, photograph and cancel views choose the
        // source.
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.photo).performClick();
        // Choosing the album while write permission is missing only requests it, with request code
        // 7, and closes the sheet.
        ShadowActivity.PermissionsRequest asked = shadowOf(upload).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertFalse(sheet.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by calling the callback directly, since Robolectric does not
        // reply to the request itself. A grant value of 0 equals
        // PackageManager.PERMISSION_GRANTED, so the screen goes on to start the album picker.
        upload.onRequestPermissionsResult(7, asked.requestedPermissions, new int[]{0});
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);

        File picture = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png"));
        // The picked file is passed back as a file Uri in the result data, as a gallery app would
        // return it.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForPreview(upload);

        // Enter posts the registration; the screen finishes only after the backend accepts it,
        // hence the wait.
        click(upload, R.id.btn_license_enter);
        TestSupport.waitFor(upload::isFinishing);
        assertEquals("注册成功，初始密码24小时之内，会以短信的形式发送给您，请注意查收！", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> registrations = server.registrations();
        assertEquals(1, registrations.size());
        Map<String, Object> r = registrations.get(0);
        assertEquals("康乐 诊所", r.get("CORPNAME"));
        // The server receives the remaining fields joined with commas in this order: address, work
        // number, phone, memo.
        assertEquals("北京市东城区1号,kangle,13911112222,张三", r.get("StrName"));
        assertTrue((Integer) r.get("fileBytes") > 0);
        // The uploaded file name ends in .jpg even though the chosen picture was a PNG.
        assertTrue(((String) r.get("fileName")).endsWith(".jpg"));

        // The finish screen is built from the intent the upload screen started after success, and
        // its button closes it.
        Activity finish = Robolectric.buildActivity(RegisterFinishActivity.class, shadowOf(upload).getNextStartedActivity()).setup().get();
        click(finish, R.id.btn_register_enter);
        assertTrue(finish.isFinishing());
    }

    @Test
    public void anUnreadablePictureOrARefusedRegistrationKeepsTheScreen() throws Exception {
        PersonalLicenseUploadActivity upload = uploadScreen();
        // Permission is granted up front, so choosing the album starts the picker at once with no
        // request step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        File picture = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png"));
        // The text file goes first and the real image second, so the screen must recover from a
        // failed decode without being rebuilt.
        for (File chosen : new File[]{text, picture}) {
            click(upload, R.id.iv_personal_head);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photo).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
            shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
            shadowOf(Looper.getMainLooper()).idle();
            // The text file cannot be decoded, so no preview appears and enter refuses with a
            // toast instead of posting.
            if (chosen == text) {
                click(upload, R.id.btn_license_enter);
                assertEquals("请选择营业执照内容", ShadowToast.getTextOfLatestToast());
            }
        }
        waitForPreview(upload);
        // Replaces the stub's RegisterPerson reply with a failure. The screen shows the server's
        // message as a toast and stays open.
        server.route("RegisterPerson", p -> BackendServer.fail("该企业已注册"));
        click(upload, R.id.btn_license_enter);
        TestSupport.waitFor(() -> "该企业已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upload.isFinishing());
    }

    @Test
    public void cameraNeedsBothPermissionsAndItsPictureIsPreviewed() throws Exception {
        PersonalLicenseUploadActivity upload = uploadScreen();
        // Enter with no picture chosen toasts and sends nothing, which the empty registrations
        // list confirms.
        click(upload, R.id.btn_license_enter);
        assertEquals("请选择营业执照内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.registrations().isEmpty());

        click(upload, R.id.iv_personal_head);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the sheet without asking for any permission.
        sheet.findViewById(R.id.cancel).performClick();
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(upload).getLastRequestedPermission());

        click(upload, R.id.iv_personal_head);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photograph).performClick();
        // The camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE and asks for them together
        // with request code 6.
        ShadowActivity.PermissionsRequest asked = shadowOf(upload).getLastRequestedPermission();
        assertEquals(6, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Pointing external storage at the parent of Pictures makes the path the screen builds
        // match the folder this test writes to.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());   // as on a phone: <storage>/Pictures
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(upload, R.id.iv_personal_head);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photograph).performClick();
        // With both permissions granted, the capture intent uses request code 1 and carries an
        // EXTRA_OUTPUT target.
        ShadowActivity.IntentForResult shot = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(1, shot.requestCode);
        assertNotNull(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The result below carries null data, so the preview can only come from this file written
        // under Pictures.
        png(new File(pictures, "nbinpic/UserIcon.png"));
        shadowOf(upload).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitForPreview(upload);
    }
}

/*
 * Drives PhotoUtils under Robolectric through its picture-source dialog, the camera and album
 * intents it starts, and the crop step that follows. Results are fed back through onActivityResult
 * with the request codes the assertions expect: 0 for the camera and 1 for the album without
 * cropping, 2 for a source chosen in crop mode, and 3 for the crop itself. Started intents are
 * read from the shadow activity in order, and their action, request code and output URI are
 * checked, along with the decoded bitmap. Each test gets a fresh activity and PhotoUtils.
 */
package com.example.weiyao.proj_weiyao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoUtilsTest {
    /** PhotoUtils keeps its pictures under /data/data/cach/images (no SD card): on the host. */
    private static final String[] HOST_DIRS = {"/data/data/cach/images", "/data/data/cach", "/data/data", "/data"};
    /**
     * Records whether /data existed before the test. When it did, tearDown deletes nothing, so
     * folders already on the host are left alone.
     */
    private boolean hostHadData;
    private Activity activity;
    private PhotoUtils photos;

    @Before
    public void setUp() {
        hostHadData = new File("/data").exists();
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // a missing file decodes to null, as on a phone
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        photos = new PhotoUtils(activity);
    }

    @After
    public void tearDown() {
        // The directories are listed deepest first because File.delete removes only empty
        // directories. A directory that still holds a file stays, and its delete returns false
        // without an error.
        for (String dir : hostHadData ? new String[0] : HOST_DIRS) {
            new File(dir).delete();
        }
    }

    /** Camera chosen in the picker, the photo cropped, the crop decoded and saved. */
    @Test
    public void cameraPhotoIsCroppedAndSaved() throws Exception {
        // In crop mode the camera item starts its capture with request code 2, so the camera's
        // result is then routed into the crop step.
        photos.showPicturePicker(true);
        ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("图片来源", picker.getTitle());
        assertEquals("拍照", picker.getItems()[0]);
        assertEquals("相册", picker.getItems()[1]);
        picker.clickOnItem(0);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2, camera.requestCode);
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("photo.jpg", shot.getLastPathSegment());

        photos.onActivityResult(2, Activity.RESULT_OK, null);   // the camera wrote to EXTRA_OUTPUT
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(shot, crop.intent.getData());
        // The crop intent has to point at the very URI the camera wrote to and ask for a 300-pixel
        // output width, under request code 3.
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        assertEquals(3, crop.requestCode);

        // The crop result is simulated by writing a 30x30 PNG into the cache directory and passing
        // its file URI as the result data of request 3.
        File cropped = new File(activity.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photos.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
        assertNotNull(photos.bitmap);
        String saved = photos.saveBitmap();
        // saveBitmap returns the path it wrote, and that path doubles as the assertion message.
        // The check needs a .jpg name and a file that is not empty.
        assertTrue(saved, saved.endsWith(".jpg") && new File(saved).length() > 0);
    }

    /** The direct camera in crop mode: the photo just shot is cropped, and the crop file decoded. */
    @Test
    public void directCameraPhotoIsCroppedAndDecoded() throws Exception {
        // openCamera(true) starts the capture without the dialog. Here the crop intent names its
        // own EXTRA_OUTPUT file, so the PNG is written there and the result intent is null; the
        // bitmap can only come from that file.
        photos.openCamera(true);
        Uri shot = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photos.onActivityResult(2, Activity.RESULT_OK, null);   // the camera wrote to EXTRA_OUTPUT
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(shot, crop.intent.getData());
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        photos.onActivityResult(3, Activity.RESULT_OK, null);   // the crop wrote to its EXTRA_OUTPUT
        // The crop file is removed before the assertion, so the non-null bitmap shows it was
        // decoded during the previous call.
        out.delete();
        assertNotNull(photos.bitmap);
    }

    @Test
    public void pickerStartsCameraOrAlbumByMode() {
        // Each row gives the crop flag, the dialog item clicked, the expected action and request
        // code, and the last path segment of EXTRA_OUTPUT. A null in the last column means the
        // name must equal the one PhotoUtils stored under "tempName" in the "temp" preferences, as
        // in the album-with-crop row.
        String[][] expected = {   // crop?, item, action, request code, output file
                {"false", "0", MediaStore.ACTION_IMAGE_CAPTURE, "0", "photo.jpg"},
                {"false", "1", Intent.ACTION_PICK, "1", "image.jpg"},
                {"true", "1", Intent.ACTION_PICK, "2", null}};
        for (String[] row : expected) {
            photos.showPicturePicker(Boolean.parseBoolean(row[0]));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(row[1]));
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(row[2], started.intent.getAction());
            assertEquals(Integer.parseInt(row[3]), started.requestCode);
            // The stored name is read after the click, so it is the name chosen for this row; ""
            // is only the fallback when nothing was stored.
            String temp = activity.getSharedPreferences("temp", Context.MODE_PRIVATE).getString("tempName", "");
            Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals(row[4] == null ? temp : row[4], out.getLastPathSegment());
        }
    }

    @Test
    public void cropChainBranches() {
        // A cancelled result for request 2 starts no crop activity.
        photos.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // When the result carries data, as an album pick does, the crop intent crops that URI
        // instead of the camera file.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        photos.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(activity).getNextStartedActivityForResult().intent.getData());

        // A crop result with no data, and no crop file written, leaves bitmap null. saveBitmap
        // then returns the text "bitmap null" instead of a path.
        photos.onActivityResult(3, Activity.RESULT_OK, null);
        assertNull(photos.bitmap);
        assertEquals("bitmap null", photos.saveBitmap());
    }
}

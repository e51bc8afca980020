// Stand-in for the Tiny image-compression library's FileWithBitmapCallback: receives the result of
// a file compression (the scaled bitmap and the path of the JPEG written), on the main thread.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {

    /**
     * On success: isSuccess true, the compressed bitmap, the absolute path of the JPEG written and
     * a null throwable. On failure: false, null bitmap, null outfile and the cause.
     */
    void callback(boolean isSuccess, Bitmap bitmap, String outfile, Throwable t);
}

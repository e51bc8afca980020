/*
 * These tests check CommonDialog.Builder, hosted in a plain Activity: the texts it shows, which
 * buttons and divider are visible, and the `which` value each listener receives. They also check
 * that dialogCancel and dialogShadow act only on the dialog the builder created last. A button
 * does not dismiss its dialog by itself; only the listener, through builder.dialogCancel, or the
 * close icon does.
 */
package com.example.weiyao.proj_weiyao.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.example.weiyao.proj_weiyao.R;
import com.example.weiyao.proj_weiyao.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Built and answered as PayOrderDetailActivity's choice of payment does it. */
    @Test
    public void builtDialogShowsItsTextsAndButtonsCallTheirListeners() {
        final List<Integer> clicks = new ArrayList<>();
        final CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        // The listener records `which` and closes the dialog through the builder, which points at
        // the dialog created last.
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            clicks.add(which);
            builder.dialogCancel();
        };
        CommonDialog dialog = builder.setTitle("提示").setMessage("请选择支付方式")
                .setNegativeButton("网银支付", answer).setPositiveButton("快捷支付", answer).create();
        dialog.show();
        // Texts are read in view order: title, message, then the negative and the positive button.
        assertEquals("[提示, 请选择支付方式, 网银支付, 快捷支付]",
                TestSupport.texts(dialog.getWindow().getDecorView()).toString());
        dialog.findViewById(R.id.btn_dialog_positiveButton).performClick();
        assertFalse(dialog.isShowing());

        // The builder keeps its texts and listeners, so a second create gives an equal dialog, and
        // dialogCancel now closes this one.
        CommonDialog again = builder.create();
        again.show();
        again.findViewById(R.id.btn_dialog_negativeButton).performClick();
        assertFalse(again.isShowing());
        assertEquals("[" + DialogInterface.BUTTON_POSITIVE + ", " + DialogInterface.BUTTON_NEGATIVE + "]", clicks.toString());
    }

    @Test
    public void buttonsFollowTheirTextAndTheCloseIconDismisses() {
        CommonDialog bare = new CommonDialog.Builder(activity).setTitle("提示").create();
        bare.show();
        // Without button texts both buttons and the divider are hidden, while the message view
        // stays visible.
        assertEquals(View.GONE, bare.findViewById(R.id.btn_dialog_positiveButton).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.btn_dialog_negativeButton).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.iv_line).getVisibility());
        assertEquals(View.VISIBLE, bare.findViewById(R.id.tv_dialog_message).getVisibility());
        bare.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(bare.isShowing());

        // With only one button the divider stays hidden, and a null listener leaves the dialog
        // open when clicked.
        CommonDialog silent = new CommonDialog.Builder(activity).setPositiveButton("确定", null).create();
        silent.show();
        assertEquals(View.VISIBLE, silent.findViewById(R.id.btn_dialog_positiveButton).getVisibility());
        assertEquals(View.GONE, silent.findViewById(R.id.iv_line).getVisibility());
        silent.findViewById(R.id.btn_dialog_positiveButton).performClick();
        assertTrue(silent.isShowing());
    }

    @Test
    public void dialogCancelAndDialogShadowActOnTheLatestDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity).setTitle("提示");
        // Before any create these calls have no dialog to act on and must not throw.
        builder.dialogCancel();
        builder.dialogShadow();
        CommonDialog first = builder.create();
        first.show();
        // Only the first dialog becomes non-cancelable; the second is created cancelable.
        builder.dialogShadow();
        assertFalse(shadowOf(first).isCancelable());
        CommonDialog second = builder.create();
        assertNotSame(first, second);
        assertTrue(shadowOf(second).isCancelable());
        second.show();
        // Only the latest dialog, the second, is closed.
        builder.dialogCancel();
        assertFalse(second.isShowing());
        assertTrue(first.isShowing());
    }
}

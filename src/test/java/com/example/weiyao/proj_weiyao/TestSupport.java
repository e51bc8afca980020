package com.example.weiyao.proj_weiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.activity.login.LoginActivity;
import com.example.weiyao.proj_weiyao.view.ViewConstants;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: a fresh stand-in backend that the app points at, the logged-out state, and
 * waiting for the app's asynchronous replies.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts a seeded backend, points the app's server settings at it and logs out. */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start();
        server.pointApp();
        ViewConstants.userId = "0";
        ViewConstants.RID = "";
        return server;
    }

    /** Logs in as demo through the real login screen of the intent; returns it once finished. */
    public static Activity logIn(Intent intent) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    /** Runs the main looper until the condition holds; replies arrive on the HTTP threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in time");
    }

    /** Makes the backend answer `endpoint` in pages of `size` rows where the app asks for `asked`. */
    public static void pageSize(BackendServer server, String endpoint, int asked, int size) {
        BackendServer.Handler real = server.handler(endpoint);
        server.route(endpoint, p -> {
            p.put("WebPara", p.get("WebPara").replace("," + asked + ",", "," + size + ","));
            return real.answer(p);
        });
    }

    /** The text of the TextView `id` under `parent`. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every text shown under the view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

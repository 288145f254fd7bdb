package com.syvaren.barbarshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Runs the app in its host against the stub API server, which each test starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // the host is Android's runtime: libraries that check it (Retrofit) then call back on the main thread
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("syvaren.api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main thread and the app's requests run until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The intent with which the given activity started one of the given type. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        fail("expected " + type.getSimpleName() + " to start");
        return null;
    }

    /** The activity of the given type that the given one started, started in turn. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** Whether some view under root shows the given text. */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A request straight to the stub server: its status code, a space and its body. */
    protected String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return c.getResponseCode() + " " + (s.hasNext() ? s.next() : "");
        }
    }

    protected static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }
}

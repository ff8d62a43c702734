package com.app.suvidhaaapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.parse.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import com.sun.net.httpserver.HttpServer;
import okhttp3.OkHttpClient;

/**
 * Base of the app's tests: a fresh stand-in API server per test, ApiClient pointed at it, and
 * helpers that let the app's requests finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    protected Context context;
    private HttpServer failing;

    @Before
    public void startServer() {
        server = ApiServer.start(0);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.port() + "/");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        if (failing != null) failing.stop(0);
    }

    /** From now on every request of the app gets this HTTP status and body. */
    protected void serverAnswers(int status, String body) {
        serverAnswers(null, status, body);
    }

    /** From now on the app's requests for this cmd get this HTTP status and body, and the others HTTP 500. */
    protected void serverAnswers(String cmd, int status, String body) {
        if (failing != null) failing.stop(0);
        try {
            failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        failing.createContext("/", ex -> {
            boolean asked = cmd == null || new String(ex.getRequestBody().readAllBytes()).contains("cmd=" + cmd);
            byte[] reply = (asked ? body : "{}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(asked ? status : 500, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        failing.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    /** From now on the app's requests fail to connect, as with no network. */
    protected void serverUnreachable() {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("api.base.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores what sign-in stores for the seed's user "demo", with its first campaign. */
    protected PreferenceHelper signIn() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        preferenceHelper.putUserId("1");
        preferenceHelper.putUsername("demo");
        preferenceHelper.putCampaignId("1");
        preferenceHelper.putCampaignName("Home Loans");
        preferenceHelper.putCampaignCount("10");
        return preferenceHelper;
    }

    /** Starts MainActivity signed in, with its first screen loaded. */
    protected MainActivity startMain() {
        signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Whether a "Please wait..." progress dialog is still on screen. */
    protected static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** Lays a list out tall enough for every row to be bound. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until every request the app made, and those its callbacks made, has been answered. */
    protected void settle() {
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (client.dispatcher().runningCallsCount() == 0 && client.dispatcher().queuedCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (client.dispatcher().runningCallsCount() == 0) return;
            }
            sleep();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("requests still running");
    }

    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Gives each test class its own stub API process and resets the host and user after every test, so
 * a test may change them freely. The until, click and popup helpers drive the main looper, whose
 * clock moves only as they advance it.
 */
package com.renvovik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts stubs/server.js on a free port for each test class, signed in as user 1001, and points the
 * app at it; helpers that let the main looper run until the app has what a test waits for.
 */
public abstract class ApiServer {

    private static Process sServer;
    private static String sHost;

    @BeforeClass
    public static void start() throws Exception {
        int port;
        // Binding to port 0 picks a free port; the socket is closed again so the server can take
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        sServer = new ProcessBuilder("node", "stubs/server.js", String.valueOf(port))
                .redirectOutput(new File("target/server.log")).redirectErrorStream(true).start();
        // Polls every 50 ms until the server accepts a connection, rethrowing the last failure
        // after 101 tries, about five seconds.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("localhost", port)) {
                break;
            } catch (Exception e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
        sHost = "http://localhost:" + port;
        System.setProperty("renvovik.host", sHost);
        useUser("1001");
    }

    @After
    public void useServer() {
        // Undoes per-test changes, such as pointing the app at an unreachable host or signing in
        // as another user.
        System.setProperty("renvovik.host", sHost);
        useUser("1001");
    }

    public static void useUser(String uid) {
        System.setProperty("renvovik.uid", uid);
        // The token is derived from the uid, so the two always change together.
        System.setProperty("renvovik.token", "token" + uid);
    }

    /** Holds the server's replies (STOP) or lets them go (CONT). */
    public static void signal(String signal) throws Exception {
        // Sends the signal with the kill command: STOP suspends the process and CONT resumes it.
        new ProcessBuilder("kill", "-" + signal, String.valueOf(sServer.pid())).start().waitFor();
    }

    @AfterClass
    public static void stop() {
        sServer.destroy();
    }

    /** Lets the main looper run (10 ms of its clock a step) until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Each of up to 500 steps advances the looper 10 ms, then sleeps 10 ms of real time so
        // replies from network threads can arrive; it fails after about five seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks after the 500 ms in which the live holders take no second click. */
    public static void click(View view) {
        // Advances the looper clock, which SystemClock.uptimeMillis and so canClick read under
        // Robolectric.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    public static View popup() {
        // Content view of the latest popup window the app has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}

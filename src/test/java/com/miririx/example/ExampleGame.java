/*
 * Runs the SDK's whole game-side flow under Robolectric. The test loads the config, starts a local
 * HTTP server at the configured PlatformServer address and builds GameActivity, then pumps the
 * main looper until the activity reports that it quit. GameActivity passes its lifecycle events to
 * the NKBaseSDK singleton and chains the flow through its listener callbacks. A successful init
 * posts login, a successful login posts the role report and a payment, any pay answer posts quit,
 * and onQuit sets the flag and finishes. Each posted step runs only when the test idles the main
 * looper.
 */
package com.miririx.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.miririx.NKBaseSDK;
import com.miririx.NKConfig;
import com.miririx.NKListener;
import com.miririx.NKPayInfo;
import com.miririx.server.PlatformServerStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game's part, with Robolectric as the Android host: starts the SDK, logs in, reports
 * its role, pays and quits, printing each answer. Run it with `mvn -q test -Dtest=ExampleGame`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity implements NKListener {
        /**
         * Steps posted here run when the test calls idle() on the main looper.
         */
        private final Handler ui = new Handler(Looper.getMainLooper());
        boolean quit;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Creates the instance that every later getInstance() call in this activity uses, so
            // it has to come before init.
            NKBaseSDK.createInstance(this);
            // This activity is passed as the listener, so the answer comes back through onInit.
            NKBaseSDK.getInstance().init(this, "1001", "Example Game", true, this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            NKBaseSDK.getInstance().onResume();
        }

        @Override
        protected void onPause() {
            NKBaseSDK.getInstance().onPause();
            super.onPause();
        }

        @Override
        protected void onStop() {
            NKBaseSDK.getInstance().onStop();
            super.onStop();
        }

        @Override
        protected void onDestroy() {
            NKBaseSDK.getInstance().onDestroy();
            super.onDestroy();
        }

        // The SDK may answer on a worker thread, or inside the call that it answers: the game goes on
        // later, on its UI thread.
        public void onInit(int code, JSONObject data) {
            print("onInit", code, data);
            // Only code 0 goes on. Any other code ends the chain here, so quit is never set and
            // the test fails once its loop runs out.
            if (code == 0) {
                ui.post(() -> NKBaseSDK.getInstance().login("1", "Line 1"));
            }
        }

        public void onLogin(int code, JSONObject data) {
            print("onLogin", code, data);
            if (code == 0) {
                ui.post(() -> {
                    NKBaseSDK sdk = NKBaseSDK.getInstance();
                    // The last argument is in seconds, e.g. 1700000000123 ms / 1000 gives
                    // 1700000000.
                    sdk.roleLoggedIn("hero42", "Hero", "12", "1", "Line 1", "", System.currentTimeMillis() / 1000);
                    NKPayInfo payInfo = new NKPayInfo();
                    payInfo.setAmount(600);
                    payInfo.setProductName("60 Gems");
                    payInfo.setExtra("hero42");
                    sdk.pay(payInfo);
                });
            }
        }

        public void onLogout(int code, JSONObject data) {
            print("onLogout", code, data);
        }

        public void onPay(int code, JSONObject data) {
            print("onPay", code, data);
            // Posted whatever the code is, so a failed payment still reaches quit and lets the
            // test finish.
            ui.post(() -> NKBaseSDK.getInstance().quit());
        }

        public void onQuit(int code, JSONObject data) {
            print("onQuit", code, data);
            ui.post(() -> {
                // Set in the same posted step as finish(), so the test's loop sees it after the
                // idle that ran this step.
                quit = true;
                finish();
            });
        }

        private static void print(String callback, int code, JSONObject data) {
            System.out.println(callback + " " + code + " " + data);
        }
    }

    @Test
    public void playsTheGame() throws Exception {
        // A plain Robolectric Activity is enough to load config.properties, which the next line
        // needs for the server address.
        NKConfig.getInstance().init(Robolectric.setupActivity(Activity.class), "config.properties");
        // The server has to be listening before setup() below starts init and login.
        PlatformServerStandIn server = new PlatformServerStandIn(NKConfig.getInstance().getConfigValue("PlatformServer"));
        try {
            // setup() drives create, start and resume, so init and the SDK's onResume run here.
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            // Allows at most 1000 rounds, about 10 s of sleeping. The sleep gives the SDK's worker
            // threads time to answer, and idle() runs whatever they posted.
            for (int i = 0; i < 1000 && !game.get().quit; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(game.get().quit);
            // Finishes the lifecycle so the SDK also receives onPause, onStop and onDestroy.
            game.pause().stop().destroy();
        } finally {
            // Stops the server in finally so its port is freed even when the assertion fails.
            server.stop();
        }
    }
}

/*
 * Robolectric tests that drive the SDK as a game does: each test builds an activity, loads
 * config.properties, starts PlatformServerStandIn at the configured server address, then calls
 * NKBaseSDK and checks the queued listener calls, the channel helper's log lines, the values saved
 * in NKDataCenter and any alert dialog. Helpers at the end chain the setup steps, wait for
 * listener calls and dialogs that arrive asynchronously, and reset static singletons by reflection
 * between tests.
 */
package com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.miririx.server.PlatformServerStandIn;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's jobs as a game calls them: NKBaseSDK loads SDKYJ from config.properties, which hands
 * each call to the channel helper stand-in; the platform server stand-in answers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKYJTest {
    /**
     * Listener calls may arrive on the login worker thread, so they go into a blocking queue that
     * next() can wait on; each entry is the method name, code and JSON text joined by spaces.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final NKListener listener = new NKListener() {
        public void onInit(int code, JSONObject data) { events.add("onInit " + code + " " + data); }
        public void onLogin(int code, JSONObject data) { events.add("onLogin " + code + " " + data); }
        public void onLogout(int code, JSONObject data) { events.add("onLogout " + code + " " + data); }
        public void onPay(int code, JSONObject data) { events.add("onPay " + code + " " + data); }
        public void onQuit(int code, JSONObject data) { events.add("onQuit " + code + " " + data); }
    };
    private Activity activity;
    private PlatformServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // setup() drives the activity through create, start and resume before any SDK call.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NKConfig.getInstance().init(activity, "config.properties");
        // Runs after the config is loaded, because the server listens at the PlatformServer
        // address read from it.
        server = new PlatformServerStandIn(NKConfig.getInstance().getConfigValue("PlatformServer"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The singletons outlive a test in Robolectric's sandbox: the next test starts afresh.
        setStatic(NKBaseSDK.class, "mInstance", null);
        // Clearing NKConfig too means a test that swaps in its own subclass does not pass it on to
        // the next test.
        setStatic(NKConfig.class, "instance", null);
        // Resets the paid flag that paidByTheChannelReportsSuccess turns on.
        SFOnlineHelper.setPaysForTest(false);
    }

    @Test
    public void startLoadsTheConfiguredChannelAndAnswersQueries() throws Exception {
        NKBaseSDK sdk = start();
        // config.properties names SDKYJ as the implementation, so createInstance replaced the
        // fake.
        assertTrue(sdk instanceof SDKYJ);
        assertTrue(sdk.isSDKInit());
        assertFalse(sdk.isUserLogged());
        assertEquals("V2.7", sdk.getVersion());
        assertEquals(2, sdk.getPlatformID());
        assertTrue(sdk.hasQuitPanel());
        assertFalse(sdk.hasUserCenter());
        assertEquals("1001", sdk.getGameID());
    }

    @Test
    public void classThatCannotBeLoadedLeavesTheFake() throws Exception {
        // Replaces the singleton with a subclass, so createInstance reads a class name that cannot
        // be loaded.
        setStatic(NKConfig.class, "instance", new NKConfig() {
            @Override
            public String getImplSDKClassName() {
                return "com.miririx.NoSuchSDK";
            }
        });
        NKBaseSDK.createInstance(activity);
        NKBaseSDK.getInstance().init(activity, "1001", "Game", true, listener);
        assertTrue(NKBaseSDK.getInstance() instanceof NKFakeSDK);
        assertFalse(NKBaseSDK.getInstance().isSDKInit());
        // Expects no listener call at all while the implementation stays the fake.
        assertTrue(events.isEmpty());
    }

    @Test
    public void loginStoresTheServersUuidAndToken() throws Exception {
        NKBaseSDK sdk = login();
        JSONObject data = new JSONObject(next("onLogin 0 "));
        // The uuid and token handed to the game must equal the ones saved in NKDataCenter.
        assertEquals(NKDataCenter.getInstance().getStringData("uuid"), data.getString("uuid"));
        assertEquals(NKDataCenter.getInstance().getStringData("token"), data.getString("token"));
        assertFalse(data.getString("uuid").isEmpty());
        // extra carries the platform's user id taken from the reply, which the test expects to be
        // 10001.
        assertEquals("10001", data.getJSONObject("extra").getString("uuid"));
        assertTrue(sdk.isUserLogged());
        assertEquals("1", sdk.getLineID());
    }

    @Test
    public void loginWithTheServerDownAlertsAndTellsTheGameNothing() throws Exception {
        server.stop();
        login();
        // A connection failure shows an alert instead of calling onLogin, so the queue stays
        // empty.
        assertEquals("连接服务器失败，请检查网络后重试！", shadowOf(awaitDialog()).getMessage().toString());
        assertTrue(events.isEmpty());
        assertFalse(NKBaseSDK.getInstance().isUserLogged());
    }

    @Test
    public void loginRefusedByTheServerIsAFailedLogin() throws Exception {
        server.stop();
        URI address = URI.create(NKConfig.getInstance().getConfigValue("PlatformServer"));
        // Binds the same address the stopped server used, so the SDK's request reaches this
        // handler.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        // An empty reply decodes as result false.
        refusing.createContext("/login", exchange -> {
            // A length of -1 means no response body, so the request is answered with status 200
            // but carries no fields.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        refusing.start();
        try {
            login();
            // A refused login reaches the game with code -1.
            next("onLogin -1 ");
            assertFalse(NKBaseSDK.getInstance().isUserLogged());
        } finally {
            // Stopped in finally so a failed assertion still frees the port for the next test.
            refusing.stop(0);
        }
    }

    @Test
    public void uuidKeptFromAnEarlierRunIsNotALogin() throws Exception {
        NKBaseSDK sdk = start();
        // Writing a uuid straight into the store does not make isUserLogged true.
        NKDataCenter.getInstance().putData("uuid", "kept");
        assertFalse(sdk.isUserLogged());
    }

    @Test
    public void logoutClearsCredentialsAndSwitchAccountLogsInAgain() throws Exception {
        NKBaseSDK sdk = login();
        String first = new JSONObject(next("onLogin 0 ")).getString("token");
        sdk.logout();
        next("onLogout 0 ");
        assertFalse(sdk.isUserLogged());
        assertEquals("", NKDataCenter.getInstance().getStringData("uuid"));

        // switchAccount reports a logout before the new login, and the new login must bring a
        // different token.
        sdk.switchAccount("2", "Line 2");
        next("onLogout 0 ");
        JSONObject again = new JSONObject(next("onLogin 0 "));
        assertNotEquals(first, again.getString("token"));
        assertTrue(sdk.isUserLogged());
        assertEquals("2", sdk.getLineID());
    }

    @Test
    public void createRoleSendsDefaultGuildAndLevelOne() throws Exception {
        NKBaseSDK sdk = start();
        // The level 9 and empty guild passed here are not what the channel gets: it gets level 1
        // and the default guild name.
        sdk.createRole("r1", "Hero", "9", "s1", "Server 1", "", 1700000000L);
        JSONObject data = channelData("createrole");
        assertEquals("181", data.getString("roleId"));
        assertEquals("1", data.getString("roleLevel"));
        assertEquals("无帮派", data.getString("partyName"));
        assertEquals("Server 1", data.getString("zoneName"));
        // The role name is saved in NKDataCenter and the server id becomes the line id.
        assertEquals("Hero", NKDataCenter.getInstance().getStringData("roleName"));
        assertEquals("s1", sdk.getLineID());
    }

    @Test
    public void roleLoginAndLevelupSendTheRoleAsItIs() throws Exception {
        NKBaseSDK sdk = start();
        sdk.roleLoggedIn("r1", "Hero", "9", "s2", "Server 2", "Guild", 1700000000L);
        // Exactly one setRoleData line with these values must be logged by the helper.
        assertEquals(1, helperLogs("setRoleData r1 Hero 9 1 Server 2").size());
        JSONObject entered = channelData("enterServer");
        assertEquals("9", entered.getString("roleLevel"));
        assertEquals("Guild", entered.getString("partyName"));
        assertEquals("s2", sdk.getLineID());

        // A null guild is passed here, and levelup must still carry the default guild name.
        sdk.roleLevelup("r1", "Hero", "10", "s2", "Server 2", null, 1700000000L);
        JSONObject levelup = channelData("levelup");
        assertEquals("10", levelup.getString("roleLevel"));
        assertEquals("无帮派", levelup.getString("partyName"));

        sdk.selectLine("s3", "Server 3");
        assertEquals("s3", sdk.getLineID());
    }

    @Test
    public void payCreatesAnOrderThenTheChannelAnswersUnpaid() throws Exception {
        NKBaseSDK sdk = login();
        next("onLogin 0 ");
        NKPayInfo payInfo = payInfo();
        sdk.pay(payInfo);
        // By default the helper does not pay, so the channel answers with code -1 after the order
        // was created.
        next("onPay -1 ");
        assertFalse(payInfo.getOrderID().isEmpty());
        // The pay line carries amount, product name, then the game's extra and the new order id
        // joined by '|', then the callback address.
        assertEquals(1, helperLogs("pay 600 Gems x1 slot-3|" + payInfo.getOrderID()
                + " http://pay.game-platform.example/callback/yj").size());
    }

    @Test
    public void paidByTheChannelReportsSuccess() throws Exception {
        NKBaseSDK sdk = login();
        next("onLogin 0 ");
        // Makes the helper report a paid order; tearDown switches it back.
        SFOnlineHelper.setPaysForTest(true);
        sdk.pay(payInfo());
        next("onPay 0 ");
    }

    @Test
    public void payWhileLoggedOutAlertsAndCreatesNoOrder() throws Exception {
        NKBaseSDK sdk = start();
        NKPayInfo payInfo = payInfo();
        sdk.pay(payInfo);
        assertEquals("必须登录才能支付", shadowOf(awaitDialog()).getMessage().toString());
        assertEquals("", payInfo.getOrderID());
        // Waits briefly to show that no onPay follows the alert.
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void quitIsConfirmedToTheGame() throws Exception {
        start().quit();
        next("onQuit 0 ");
    }

    @Test
    public void lifecycleReachesTheHelperAndResumeOnlyAfterAPause() throws Exception {
        NKBaseSDK sdk = start();
        // start() already resumed once, so a resume with no pause before it is not passed on.
        assertEquals(1, helperLogs("onResume").size());
        sdk.onResume();
        assertEquals(1, helperLogs("onResume").size());
        sdk.onPause();
        sdk.onResume();
        // After a pause, resume reaches the helper again.
        assertEquals(2, helperLogs("onResume").size());
        sdk.onStop();
        sdk.onRestart();
        sdk.onDestroy();
        for (String call : new String[]{"onPause", "onStop", "onRestart", "onDestroy"}) {
            assertEquals(call, 1, helperLogs(call).size());
        }
    }

    /**
     * Creates the SDK, initialises it with game id 1001 and waits for a successful onInit; every
     * test but classThatCannotBeLoadedLeavesTheFake begins here.
     */
    private NKBaseSDK start() throws Exception {
        NKBaseSDK.createInstance(activity);
        NKBaseSDK.getInstance().init(activity, "1001", "Game", true, listener);
        next("onInit 0 ");
        return NKBaseSDK.getInstance();
    }

    /**
     * Starts login without waiting for onLogin; callers take that event themselves, since some
     * expect a failure or no event.
     */
    private NKBaseSDK login() throws Exception {
        NKBaseSDK sdk = start();
        sdk.login("1", "Line 1");
        return sdk;
    }

    private static NKPayInfo payInfo() {
        NKPayInfo payInfo = new NKPayInfo();
        payInfo.setAmount(600);
        payInfo.setProductName("Gems");
        payInfo.setExtra("slot-3");
        return payInfo;
    }

    /** Waits for the next listener call, which must start with prefix; returns its JSON. */
    private String next(String prefix) throws InterruptedException {
        // Ten seconds leaves room for the login worker thread and the HTTP round trip.
        String event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no listener call, expected " + prefix, event);
        assertTrue(event, event.startsWith(prefix));
        return event.substring(prefix.length());
    }

    private AlertDialog awaitDialog() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds: each round lets the worker thread post,
        // then runs the main looper so the queued runOnUiThread task shows the dialog.
        for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** What the channel helper stand-in logged, the lines that start with prefix. */
    private static List<String> helperLogs(String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SFOnlineHelper")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static JSONObject channelData(String key) throws Exception {
        // Expects exactly one setData line for the key and parses the JSON after the "setData key
        // " prefix, so "setData levelup {...}" gives that object.
        List<String> sent = helperLogs("setData " + key + " ");
        assertEquals(1, sent.size());
        return new JSONObject(sent.get(0).substring(("setData " + key + " ").length()));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Lets the test write private static fields such as NKBaseSDK.mInstance; null stands for
        // the object because the fields are static.
        field.setAccessible(true);
        field.set(null, value);
    }
}

/*
 * Calls HttpImpl's requests against a StandInServer whose address reaches HttpImpl through the
 * HttpImpl.SERVER_URL system property. The tests cover app and firmware version offers, login,
 * product upload, and how BaseObserver sorts a refusal and a failed connection. startServer fills
 * the server with one app version, one firmware version and one account before each test.
 * stopServer stops it and clears the property, so no later test reaches a stopped server. Most
 * tests read a request's Observable with blockingFirst; the observer test subscribes directly.
 */
package com.mivoto.fit.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mivoto.fit.entity.BaseObserver;
import com.mivoto.fit.entity.VersionUpgradeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpImplTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        // The server holds app version code 2 named "1.1", and firmware (1, 2), offered as version
        // "1.2".
        server.setApp(2, "1.1", "new app", new byte[]{1});
        server.setFirmware(1, 2, "new firmware", new byte[]{2});
        server.addAccount("a@fit.example", "secret");
        // Set once the server exists, since its URL is only known then.
        System.setProperty(HttpImpl.SERVER_URL, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(HttpImpl.SERVER_URL);
    }

    @Test
    public void appVersionIsOfferedOnlyToAnOlderApp() {
        // Version code "1" is below the held 2, so the offer carries code "2" and a download URL
        // under the server's files path named from "1.1".
        BaseEntity<VersionUpgradeResponse> older = HttpImpl.getInstance().checkVersionUpgrade("1", "3").blockingFirst();
        assertTrue(older.isSuccess());
        assertEquals("2", older.getData().getVersionCode());
        assertEquals(server.url() + "files/fit-1.1.apk", older.getData().getUpdateUrl());
        // Code "2" equals the held version, so nothing is offered.
        assertFalse(HttpImpl.getInstance().checkVersionUpgrade("2", "3").blockingFirst().isSuccess());
    }

    @Test
    public void firmwareIsOfferedOnlyToAnOlderBand() {
        // minor first, major second, as ConfigFragment passes them
        BaseEntity<VersionUpgradeResponse> older = HttpImpl.getInstance().checkFirmwareVersion("1", "1").blockingFirst();
        // ("1", "1") reads as 1.1, below 1.2, so it is offered; ("2", "1") is 1.2 itself and ("0",
        // "2") is 2.0, newer, so both are refused.
        assertTrue(older.isSuccess());
        assertEquals("1.2", older.getData().getVersion());
        assertFalse(HttpImpl.getInstance().checkFirmwareVersion("2", "1").blockingFirst().isSuccess());
        assertFalse(HttpImpl.getInstance().checkFirmwareVersion("0", "2").blockingFirst().isSuccess());
    }

    @Test
    public void loginNeedsTheHeldPassword() {
        // login takes the whole body as a JSON string; only the matching password succeeds.
        assertFalse(HttpImpl.getInstance().login("{\"email\":\"a@fit.example\",\"password\":\"wrong\"}").blockingFirst().isSuccess());
        assertTrue(HttpImpl.getInstance().login("{\"email\":\"a@fit.example\",\"password\":\"secret\"}").blockingFirst().isSuccess());
    }

    @Test
    public void productUploadIsRecorded() {
        assertTrue(HttpImpl.getInstance().uploadProductInfo("第1版ZNSB", "C0:11:22:33:44:55").blockingFirst().isSuccess());
        Map<String, String> upload = new HashMap<>();
        upload.put("name", "第1版ZNSB");
        upload.put("mac", "C0:11:22:33:44:55");
        // The server records each upload as a name and mac map, in arrival order.
        assertEquals(upload, server.uploads().get(0));
    }

    @Test
    public void observerGetsTheServersRefusalAndANetworkFailureAsErrors() {
        List<String> errors = new ArrayList<>();
        List<Object> successes = new ArrayList<>();
        BaseObserver<VersionUpgradeResponse> observer = new BaseObserver<VersionUpgradeResponse>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onHandleSuccess(VersionUpgradeResponse r) {
                successes.add(r);
            }

            @Override
            protected void onHandleError(String msg) {
                errors.add(msg);
            }
        };
        HttpImpl.getInstance().checkVersionUpgrade("2", "3").subscribe(observer);
        // A refusal reaches onHandleError with the server's message text.
        assertEquals("already newest", errors.get(0));

        // With the server stopped, the same call fails at the connection; the observer must report
        // it as a second error with a non-null message, and onHandleSuccess must never run.
        server.stop();
        HttpImpl.getInstance().checkVersionUpgrade("1", "3").subscribe(observer);
        assertEquals(2, errors.size());
        assertNotNull(errors.get(1));
        assertTrue(successes.isEmpty());
    }
}

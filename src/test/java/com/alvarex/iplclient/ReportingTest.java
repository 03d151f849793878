/*
 * Robolectric tests of the device report. Each value travels as a string inside a single ipl_afc
 * wrapper, storage use and install age are derived as expected, and launches are counted across
 * starts.
 */
package com.alvarex.iplclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alvarex.iplclient.basic.IPLLib;
import com.alvarex.iplclient.info.DeviceInfoReporter;
import com.alvarex.iplclient.prefs.ClientPrefs;
import com.tordazo.snakeline.GameTest;

import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import reportserver.ReportServer;

public class ReportingTest extends GameTest {

    /**
     * Reads the last payload the report server received, checks that it has exactly one key, and
     * returns the ipl_afc object.
     */
    private JSONObject deviceReport() throws Exception {
        drain();
        JSONObject wrapper = new JSONObject(ReportServer.received.get(ReportServer.received.size() - 1));
        assertEquals("one wrapper key", 1, wrapper.length());
        return wrapper.getJSONObject("ipl_afc");
    }

    @Test
    public void deviceReportSendsEveryValueAsAString() throws Exception {
        // 120 blocks with 31 free means 89 used, about 74.2 percent, which the report gives as 75.
        ShadowStatFs.registerStats("/", 120, 31, 31);
        long installed = System.currentTimeMillis() - 3_600_000;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = installed;
        int marked = ClientPrefs.getInstance(app).getAfCount();
        DeviceInfoReporter.collectInBackground(app);
        JSONObject report = deviceReport();
        for (Iterator<String> keys = report.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertTrue(key, report.get(key) instanceof String);
        }
        assertEquals("1.0.9", report.getString("pkg_vn"));
        assertEquals("used part rounds up", "75", report.getString("sto_up"));
        long age = Long.parseLong(report.getString("t_rd"));
        // The install time was set one hour back, so the age is at least 3,600,000 ms, with up to
        // a minute more allowed for the run.
        assertTrue(age >= 3_600_000 && age < 3_660_000);
        assertEquals("marked", marked + 1, ClientPrefs.getInstance(app).getAfCount());
    }

    @Test
    public void launchesAreCountedAcrossStarts() throws Exception {
        assertEquals(1, ClientPrefs.getInstance(app).getLaunchCount());
        ShadowStatFs.registerStats("/", 120, 31, 31);
        IPLLib.init(app);
        assertEquals("2", deviceReport().getString("cnt_lnch"));
    }
}

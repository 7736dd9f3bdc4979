package com.zennomex.pipcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.zennomex.pipcollage.android.utils.Utils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Phone phone = new Phone();

    @After
    public void tearDown() {
        phone.stopServer();
    }

    @Test
    public void splashAppliesTheStartupSettingsOfTheServer() throws Exception {
        phone.boot(null);
        phone.server.setSettingsJson("{\"statuscode\":1,\"message\":\"\",\"disabled_ad\":0,\"meta_values\":{"
                + "\"is_update\":0,\"current_app_version\":1,\"update_app_url\":\"\","
                + "\"ad_data\":[{\"name\":\"Alpha\",\"image\":\"\",\"package_name\":\"a.b\"},"
                + "{\"name\":\"Beta\",\"image\":\"\",\"package_name\":\"b.c\"},{\"name\":\"Gamma\",\"image\":\"\",\"package_name\":\"c.d\"}],"
                + "\"ad_ratio\":{\"google\":60,\"facebook\":40},\"direct_position\":\"4\",\"interstitial_position\":\"9\","
                + "\"rate_us_count\":8,\"reload_ad_view\":0,\"rotate_data\":1,\"rotate_position\":\"2\","
                + "\"show_ad_after_days\":\"0\",\"show_progress\":0}}");
        SplashActivity splash = (SplashActivity) phone.launch(SplashActivity.class);

        assertTrue(phone.server.getRequests().toString(), phone.server.getRequests().toString().contains("awstart"));
        assertEquals(9, Utils.getPref(splash, "interstitial_position", 0));
        assertEquals(4, Utils.getPref(splash, "direct_position", 0));
        assertEquals(2, Utils.getPref(splash, "rotate_position", 0));
        assertEquals(60, Utils.getPref(splash, "google_ad_ratio", 0));
        assertEquals(40, Utils.getPref(splash, "facebook_ad_ratio", 0));
        assertEquals(8, Utils.getPref(splash, "rate_us_count", 0));
        assertEquals("Beta", ((TextView) phone.view("txt_moreapps_2")).getText().toString());
    }
}

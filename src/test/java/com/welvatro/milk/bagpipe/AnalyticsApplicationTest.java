/*
 * Checks that the manifest's Application starts AppMetrica before any screen and reports each
 * resumed activity, by reading the lines the AppMetrica stub logs under its tag.
 */
package com.welvatro.milk.bagpipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsApplicationTest {
    @Test
    public void activatesAppMetricaAndTracksEachActivity() {
        assertEquals(AnalyticsApplication.class, RuntimeEnvironment.getApplication().getClass());
        // Index 0: activation must be the first AppMetrica line, logged when Robolectric created
        // the application before the test body ran.
        assertEquals("activated with key YOUR_APPMETRICA_API_KEY", ShadowLog.getLogsForTag("AppMetrica").get(0).msg);

        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(ShadowLog.getLogsForTag("AppMetrica").stream()
                .anyMatch(log -> log.msg.equals("activity resumed: MainActivity")));
    }
}

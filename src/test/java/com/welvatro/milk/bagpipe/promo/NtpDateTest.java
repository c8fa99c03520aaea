/*
 * Checks the date gate in NtpDate. With the real time servers checkDate must pass. With
 * NTPUDPClient shadowed by TimeServers, the asdasdasf button on MainActivity must stay GONE when
 * no server answers or when the server's time is before the date. The shadow answers from the
 * static field time, which each case sets before building a new MainActivity.
 */
package com.welvatro.milk.bagpipe.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welvatro.milk.bagpipe.MainActivity;
import com.welvatro.milk.bagpipe.R;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class NtpDateTest {
    /** The time servers as this test has them answer: with the time it sets, or not at all (null). */
    @Implements(NTPUDPClient.class)
    public static class TimeServers {
        /**
         * Milliseconds since the epoch that the shadow answers with; null makes every request time
         * out. It is static so the test can set it and the shadow instance that Robolectric
         * creates can read it.
         */
        static Long time;

        @Implementation
        protected TimeInfo getTime(InetAddress host) throws IOException {
            if (time == null) {
                throw new SocketTimeoutException("Receive timed out");
            }
            NtpV3Packet message = new NtpV3Impl();
            message.setTransmitTime(TimeStamp.getNtpTime(time));
            // The transmit time carries the server's time, and the device's current time is taken
            // as the reply's arrival time.
            return new TimeInfo(message, System.currentTimeMillis());
        }
    }

    @Test
    public void dateGateOpensOnTheTimeServersAnswer() throws Exception {
        assertTrue(NtpDate.checkDate());
    }

    @Test
    @Config(shadows = TimeServers.class, instrumentedPackages = "org.apache.commons.net.ntp")
    public void linkStaysHiddenWhenNoTimeServerAnswersOrItsTimeIsBeforeTheDate() throws Exception {
        TimeServers.time = null;
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.asdasdasf).getVisibility());

        // the device clock is today's, the network's is before the date
        TimeServers.time = new SimpleDateFormat("dd/MM/yyyy").parse("01/01/2019").getTime();
        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, early.findViewById(R.id.asdasdasf).getVisibility());
    }
}

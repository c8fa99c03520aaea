/*
 * Decides whether network time has passed a fixed threshold by asking NTP servers for the current
 * time. checkDate parses the threshold, calls getDate, and returns true only when a time came back
 * that is strictly later. getDate runs the network query on a worker thread but joins that thread,
 * so every caller still waits for the result.
 */
package com.welvatro.milk.bagpipe.promo;

import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class NtpDate {
    public static boolean checkDate() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm");
        Date date = sdf.parse("16/09/2019 18:00");
        Date currentTime = getDate();
        // When no server answers, getDate gives null and the result is false, so checkDate stays
        // false while offline.
        if (currentTime != null && currentTime.getTime() > date.getTime()) return true;
        return false;
    }

    // Queries the time servers on a background thread and blocks until it finishes;
    // returns null if none of them answered.
    public static Date getDate() {
        // A one-element array lets the anonymous Runnable hand back its result, since it can only
        // capture effectively final locals.
        final Date[] d = {null};
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String[] timeServers = {"ntp02.oal.ul.pt", "ntp04.oal.ul.pt", "ntp.xs4all.nl"};

                NTPUDPClient timeClient = new NTPUDPClient();
                timeClient.setDefaultTimeout(5000);
                // try each server in turn until one answers
                for (String timeServer : timeServers) {
                    try {
                        // A failed name lookup is also an IOException, so it moves on to the next
                        // server just as a timeout does. If all three fail, the wait is about 3 ×
                        // 5000 ms plus lookup time.
                        InetAddress inetAddress = InetAddress.getByName(timeServer);
                        TimeInfo timeInfo = timeClient.getTime(inetAddress);
                        long serverTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();   //time server's time
                        d[0] = new Date(serverTime);
                        timeClient.close();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                timeClient.close();
            }
        });
        t.start();
        try {
            // If the join is interrupted, the method returns whatever d[0] holds at that moment,
            // possibly null.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return d[0];
    }
}

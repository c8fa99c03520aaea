package com.welvatro.milk.bagpipe.promo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NtpDateTest {
    @Test
    public void dateGateOpensOnTheTimeServersAnswer() throws Exception {
        assertTrue(NtpDate.checkDate());
    }
}

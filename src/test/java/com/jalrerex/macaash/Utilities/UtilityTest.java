package com.jalrerex.macaash.Utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void roundIsHalfUpOnTheDecimalValue() {
        assertEquals(0.123, Utility.round(0.1234, 3), 0);
        assertEquals(0.124, Utility.round(0.1235, 3), 0);
        assertEquals(3.0, Utility.round(2.5, 0), 0);
        // A whole-percent discount as the screens compute it: float noise is dropped
        assertEquals(0.15, Utility.round((float) 15 / 100, 3), 0);
    }
}

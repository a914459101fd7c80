package com.solrero.app.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The date line's rules for values without a time: one day shows one date, no time. */
public class DateUtilsTest {

    @Test
    public void dateOnlyValuesOfOneDayFormatAlike() {
        assertEquals(DateUtils.dayKey("2030-03-12"), DateUtils.dayKey("2030-03-12 17:00"));
        assertEquals("Mar 12, 2030", DateUtils.formatDate("2030-03-12"));
        assertEquals("", DateUtils.formatTime("2030-03-12"));
    }
}

package com.gartavia.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JuHeAppInfoTest {
    @Test
    public void juHeAppIdComesFromJuHeConfig() {
        assertEquals("1001", JuHeAppInfo.instance().getJuHeAppId(RuntimeEnvironment.getApplication()));
    }
}

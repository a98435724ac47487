package com.dallatia.sleepmindfulness.activity;

import static org.junit.Assert.assertEquals;

import com.dallatia.sleepmindfulness.AppHost;
import com.dallatia.sleepmindfulness.activity.subscribe.SubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Test
    public void unpaidStartReachesSubscribeScreen() {
        assertEquals(SubscribeActivity.class, new AppHost().launch(null, 8000).getClass());
    }
}

package com.velmeren.Syncronization.Specific.Punchh;

import static org.junit.Assert.assertEquals;

import com.velmeren.Helpers.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Punchh balance answer as PunchhBalanceTask parses it: the balance is read, not lost to the customer field Gson can't map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PunchhBalanceParseTest {
    @Test
    public void balanceIsParsed() {
        PunchhManager.BalanceResponse response = JsonParser.fromJson(
                "{\"customer\":{\"id\":3},\"userInfo\":{\"id\":\"1\",\"balance\":{\"net_balance\":5.0}}}",
                PunchhManager.BalanceResponse.class);

        assertEquals(5.0, response.userInfo.balance.net_balance, 0.001);
    }
}

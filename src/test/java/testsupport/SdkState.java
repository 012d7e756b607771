package testsupport;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.UniversalSDK;
import com.example.universalsdk.Utils.BuildParameters;
import com.example.universalsdk.Utils.UserInfoManager.SaveInfoUtils;
import com.gartavia.juhesdk.JuHeSdk;

import java.lang.reflect.Field;

/** Robolectric keeps static singletons between tests: each test starts the SDKs afresh. */
public final class SdkState {
    private SdkState() {
    }

    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{CommonStatus.class, SaveInfoUtils.class, BuildParameters.class, UniversalSDK.class, JuHeSdk.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}

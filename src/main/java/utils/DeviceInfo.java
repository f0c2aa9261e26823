package utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    // the device's identifier, sent with receipts as the device code
    public static String getDeviceCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

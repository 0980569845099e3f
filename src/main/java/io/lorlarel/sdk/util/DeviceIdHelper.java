package io.lorlarel.sdk.util;

import android.content.Context;
import android.provider.Settings;

// Gives the device's own id where no advertising id can be had.
public class DeviceIdHelper {

    // Represents a device id.
    public static class DeviceIdInfo {
        private final String id;

        DeviceIdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * The Android id of this device and user, or null when there is none.
     */
    public static DeviceIdInfo getDeviceIdInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? null : new DeviceIdInfo(id);
    }
}

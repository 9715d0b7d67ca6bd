// Ads stand-in (no ad service here): ads are on, as for an unpaid user, and the ad unit id is used as given.
package unnamed;

import android.content.Context;

public class AdUtils {
    public static boolean adsEnabled = true;

    public static String resolveAdUnitId(Context context, String adUnitId) {
        return adUnitId;
    }
}

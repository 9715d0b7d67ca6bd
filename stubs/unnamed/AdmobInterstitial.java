// Ads stand-in (no ad service, no network): a load reports loaded, a show reports opened then closed.
package unnamed;

import android.content.Context;

public class AdmobInterstitial {
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public AdmobInterstitial(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}

// Ads stand-in (no ad service here): an ad request, built by AdRequestBuilder.
package unnamed;

public class AdRequest {

    public static class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for dc.squareup.okhttp3 (the uni-app host's repackaged OkHttp, not served by Maven
// Central): an HTTP client that hands each call on to OkHttp 4 (okhttp3).
package dc.squareup.okhttp3;

public class OkHttpClient {
    private final okhttp3.OkHttpClient client;

    OkHttpClient(okhttp3.OkHttpClient client) {
        this.client = client;
    }

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }

    public static class Builder {
        private final okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();

        public OkHttpClient build() {
            return new OkHttpClient(builder.build());
        }
    }
}

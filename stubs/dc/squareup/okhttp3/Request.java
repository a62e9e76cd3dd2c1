// Stand-in for dc.squareup.okhttp3 (the uni-app host's repackaged OkHttp, not served by Maven
// Central): an HTTP request, built by and handed on to OkHttp 4 (okhttp3).
package dc.squareup.okhttp3;

public class Request {
    final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder addHeader(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}

// Stand-in for dc.squareup.okhttp3 (the uni-app host's repackaged OkHttp, not served by Maven
// Central): the response of OkHttp 4 (okhttp3), whose body it hands out as is.
package dc.squareup.okhttp3;

import java.io.Closeable;

import okhttp3.ResponseBody;

public class Response implements Closeable {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public ResponseBody body() {
        return response.body();
    }

    @Override
    public void close() {
        response.close();
    }
}

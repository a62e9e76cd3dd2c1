// Stand-in for dc.squareup.okhttp3 (the uni-app host's repackaged OkHttp, not served by Maven
// Central): one call, run and cancelled by OkHttp 4 (okhttp3).
package dc.squareup.okhttp3;

import java.io.IOException;

public class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    public Response execute() throws IOException {
        return new Response(call.execute());
    }

    public void cancel() {
        call.cancel();
    }
}

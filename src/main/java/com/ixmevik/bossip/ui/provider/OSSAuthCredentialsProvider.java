/*
 * Fetches temporary OSS storage credentials by POSTing a fixed JSON body, with a bearer token, to
 * a configured endpoint, then builds an OSSFederationToken from the JSON reply. The OSS SDK calls
 * getFederationToken when it needs credentials. url and authToken come from the constructor, and
 * decoder, if assigned, rewrites the raw response text before parsing. A reply is accepted only
 * when both the HTTP status and the body's own code field are 200.
 */
package com.ixmevik.bossip.ui.provider;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class OSSAuthCredentialsProvider extends OSSFederationCredentialProvider {

    public String url;
    public String authToken;
    /**
     * Optional and left null by the constructor, in which case the response body is parsed exactly
     * as received.
     */
    public AuthDecoder decoder;

    public OSSAuthCredentialsProvider(String url, String authToken) {
        this.url = url;
        this.authToken = authToken;
    }


    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        OSSFederationToken token = null;
        HttpURLConnection conn = null;
        try {
            URL stsUrl = new URL(this.url);
            conn = (HttpURLConnection) stsUrl.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Authorization", "bearer " + this.authToken);
            OutputStream os = conn.getOutputStream();
            String data = "{\"durationSeconds\": 1800,\"roleSessionName\": \"upload_android\"}";
            byte[] writeData = data.getBytes("UTF-8");
            os.write(writeData);
            os.close();
            // Any other HTTP status skips parsing entirely, so the method falls through and
            // returns null instead of throwing.
            if (conn.getResponseCode() == 200) {
                String response = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                if (this.decoder != null) {
                    response = this.decoder.decode(response);
                }
                // A missing key makes getInt, getString or getJSONObject throw JSONException,
                // which the catch below wraps as a ClientException.
                JSONObject obs = new JSONObject(response);
                int code = obs.getInt("code");
                String message = obs.getString("message");
                if (code == 200) {
                    JSONObject data1 = obs.getJSONObject("data");
                    String accessKeyId = data1.getString("accessKeyId");
                    String accessKeySecret = data1.getString("accessKeySecret");
                    String securityToken = data1.getString("securityToken");
                    // Expiry is worked out locally in epoch seconds to match the durationSeconds
                    // of 1800 sent above. For example, now = 1000000 gives 1001800. Change both
                    // values together.
                    long exprie = System.currentTimeMillis() / 1000 + 1800;
                    token = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, exprie);
                } else {
                    // This exception is itself caught by the catch below and wrapped again, so
                    // callers see it as the cause of an outer ClientException.
                    throw new ClientException("ErrorCode: " + code + "| ErrorMessage: " + message);
                }
            }
        } catch (Exception e) {
            throw new ClientException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return token;
    }

    public interface AuthDecoder {
        String decode(String msg);
    }

}

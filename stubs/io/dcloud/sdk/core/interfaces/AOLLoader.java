// Stand-in for the ad SDK's loaded ad: which ad network (type) served it, and the rewarded-video
// callback.
package io.dcloud.sdk.core.interfaces;

import org.json.JSONObject;

public interface AOLLoader {
    /** The ad network's type id. */
    int getType();

    interface RewVAOLInteractionListener {
        void onReward(JSONObject info);
    }
}

/*
 * Reward-video ad loader that passes reward callbacks on to a listener held by the base class.
 * onReward makes sure the payload exists and carries a provider name, then posts delivery to the
 * main thread, where notifyReward forwards it only if menuLayout implements the reward listener.
 */
package reward;

import android.app.Activity;

import ad.AdLoaderBase;

import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import org.json.JSONObject;

public class RewardVideoAd extends AdLoaderBase implements AOLLoader.RewVAOLInteractionListener {

    public RewardVideoAd(Activity activity) {
        super(activity, 9);
    }

    @Override
    public void onReward(JSONObject info) {
        if (info == null) {
            info = new JSONObject();
        }
        // A provider already set by the caller is kept; if the lookup fails, the key stays absent.
        if (!info.has("provider")) {
            try {
                info.put("provider", fragmentModel.ProviderRegistry.getInstance().getProviderName(timelineScrollView.getType()));
            } catch (Exception e) {
                // IGNORE
            }
        }
        final JSONObject rewardInfo = info;
        // Forward the reward to the listener on the main thread
        MainHandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyReward(rewardInfo);
            }
        });
    }

    private void notifyReward(JSONObject info) {
        // With any other listener type, the reward is not forwarded.
        if (menuLayout instanceof AOLLoader.RewVAOLInteractionListener) {
            ((AOLLoader.RewVAOLInteractionListener) menuLayout).onReward(info);
        }
    }
}

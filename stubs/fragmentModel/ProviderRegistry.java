// Stand-in for the ad SDK's registry of ad networks: a name for each network type id (none are
// registered without the SDK).
package fragmentModel;

import java.util.HashMap;
import java.util.Map;

public class ProviderRegistry {
    private static final ProviderRegistry INSTANCE = new ProviderRegistry();
    private final Map<Integer, String> names = new HashMap<>();

    public static ProviderRegistry getInstance() {
        return INSTANCE;
    }

    /** The registered name, or null. */
    public synchronized String getProviderName(int type) {
        return names.get(type);
    }
}

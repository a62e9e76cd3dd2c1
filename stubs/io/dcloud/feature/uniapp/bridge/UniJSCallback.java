// Stand-in for io.dcloud.feature.uniapp.bridge.UniJSCallback (uni-app native plug-in SDK, not
// served by any registry): the JS callback a module or component method answers through.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}

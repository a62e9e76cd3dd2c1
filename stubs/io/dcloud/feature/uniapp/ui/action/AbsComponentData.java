// Stand-in for io.dcloud.feature.uniapp.ui.action.AbsComponentData (uni-app native plug-in SDK, not
// served by any registry): what the page declared for a component tag (its name and ref).
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
    private final String type;
    private final String ref;

    public AbsComponentData(String type, String ref) {
        this.type = type;
        this.ref = ref;
    }

    public String getType() {
        return type;
    }

    public String getRef() {
        return ref;
    }
}

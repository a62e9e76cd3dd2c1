package com.pelvovik.model.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme applied to the project: its material, whose head and foot packs (opening and ending
 * clips, as file paths) are put around the user's scenes.
 */
public class ThemeData {
    private Material material;

    public ThemeData(Material material) {
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    public static class Material {
        private final List<String> headPackList = new ArrayList<>();
        private final List<String> footPackList = new ArrayList<>();

        public List<String> getHeadPackList() {
            return headPackList;
        }

        public List<String> getFootPackList() {
            return footPackList;
        }
    }
}

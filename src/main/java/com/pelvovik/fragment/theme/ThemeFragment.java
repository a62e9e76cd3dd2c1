package com.pelvovik.fragment.theme;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.fragment.edit.CategoryListFragment;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.theme.ThemeData;
import com.pelvovik.utils.ZipUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Themes (material type "theme"): a theme is a zip of clips (and a .json description); in name order, the first is its
 * opening (put before the user's clips) and, when there are more, the last its ending (put after
 * them). None takes a theme's clips off again. The editor rebuilds the project around it
 * (changeTheme).
 */
public class ThemeFragment extends CategoryListFragment {

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_menu_theme;
    }

    @Override
    protected String getType() {
        return "theme";
    }

    @Override
    protected boolean hasNone() {
        return true;
    }

    /** The theme in the package at the item's local path, unpacked beside it; null when empty. */
    private static ThemeData unpack(ICategoryApi item) {
        String dir = item.getLocalPath() + ".dir";
        if (!ZipUtils.unzip(item.getLocalPath(), dir)) {
            return null;
        }
        // The package's clips; its description (a .json) is no clip.
        File[] files = new File(dir).listFiles(f -> f.isFile() && !f.getName().toLowerCase().endsWith(".json"));
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files);
        ThemeData.Material material = new ThemeData.Material();
        material.getHeadPackList().add(files[0].getAbsolutePath());
        if (files.length > 1) {
            material.getFootPackList().add(files[files.length - 1].getAbsolutePath());
        }
        return new ThemeData(material);
    }

    private static Scene createScene(String path) {
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(path);
        return scene;
    }

    @Override
    protected void init() {
        ThemeData theme = mListener.getParamHandler().getThemeInfo();
        int selected = theme == null ? 0 : -1;
        if (theme != null && theme.getMaterial() != null) {
            for (int i = 0; i < mItems.size(); i++) {
                String dir = new File(mItems.get(i).getLocalPath() + ".dir").getAbsolutePath();
                List<String> head = theme.getMaterial().getHeadPackList();
                if (!head.isEmpty() && head.get(0).startsWith(dir + File.separator)) {
                    selected = i + 1;
                }
            }
        }
        setSelected(selected);
    }

    @Override
    protected void onCategory(ISortApi sort, ICategoryApi item) {
        ThemeData old = mListener.getParamHandler().getThemeInfo();
        if (old == null && item == null) {
            return;
        }
        saveStep(1);
        List<Scene> scenes = mListener.getSceneList();
        if (old != null && old.getMaterial() != null) {
            // The old theme's opening and ending clips go first.
            int head = Math.min(old.getMaterial().getHeadPackList().size(), scenes.size());
            for (int i = 0; i < head; i++) {
                scenes.remove(0);
            }
            int foot = Math.min(old.getMaterial().getFootPackList().size(), scenes.size());
            for (int i = 0; i < foot; i++) {
                scenes.remove(scenes.size() - 1);
            }
        }
        ThemeData theme = item == null ? null : unpack(item);
        if (theme != null) {
            for (String path : theme.getMaterial().getHeadPackList()) {
                scenes.add(0, createScene(path));
            }
            for (String path : theme.getMaterial().getFootPackList()) {
                scenes.add(createScene(path));
            }
        }
        mListener.getParamHandler().setThemeInfo(theme);
        mListener.changeTheme();
        mListener.getParamHandler().onSaveDraft(1);
    }
}

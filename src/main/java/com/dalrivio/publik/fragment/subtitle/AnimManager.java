/*
 * Resolves a subtitle animation file to an engine animation id through applyAnimation, registering
 * each file with AlvaZaHelper at most once. Each id and flag it gets back is cached in the shared
 * static registeredAnims list, so later calls for the same path reuse the cached entry.
 */
package com.dalrivio.publik.fragment.subtitle;

import android.text.TextUtils;

import com.alvaza.AlvaZaHelper;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.customfilter.IAnimation;
import com.dalrivio.publik.fragment.subtitle.bean.RegisteredInfo;
import com.dalrivio.publik.model.AnimInfo;
import com.dalrivio.helper.PathUtils;

import java.util.ArrayList;

/**
 * 字幕动画管理类
 */
public class AnimManager {
    public static final ArrayList<RegisteredInfo> registeredAnims = new ArrayList<>();

    /**
     * Matches by exact string, so a path with and without the file scheme count as different
     * entries.
     */
    public static RegisteredInfo findRegisteredInfo(String localFilePath) {
        if (registeredAnims.size() > 0 && !TextUtils.isEmpty(localFilePath)) {
            for (RegisteredInfo info : registeredAnims) {
                if (info.getPath().equals(localFilePath))
                    return info;
            }
        }
        return null;
    }

    public static boolean applyAnimation(AnimInfo animInfo) {
        if (animInfo == null)
            return false;
        // The scheme-prefixed form is tried first, and the bare path only if that doesn't exist;
        // whichever string exists becomes the cache key.
        String path = PathUtils.addScheme(animInfo.getLocalFilePath(), "file");
        if (!FileUtils.isExist(path)) {
            path = animInfo.getLocalFilePath();
            if (!FileUtils.isExist(path)) {
                return false;
            }
        }

        RegisteredInfo info = findRegisteredInfo(path);
        if (info == null) {
            IAnimation anim = AlvaZaHelper.registerAnim(path);
            if (anim == null) {
                return false;
            } else {
                animInfo.setAnimId(anim.getId(), anim.isKok());
                register(new RegisteredInfo(path, anim.getId(), anim.isKok()));
            }
        } else {
            animInfo.setAnimId(info.getAnimId(), info.isKok());
        }

        return true;
    }

    /**
     * Appends without checking for duplicates; applyAnimation only calls it after
     * findRegisteredInfo returned null.
     */
    public static void register(RegisteredInfo info) {
        registeredAnims.add(info);
    }
}

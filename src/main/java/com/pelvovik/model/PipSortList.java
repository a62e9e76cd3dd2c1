/*
 * Keeps the ordered stack of layers, index 0 being the bottom, and places each new layer by its
 * type. Going by the insertion rules, main effects sit below collages, collages below global
 * effects and filters (effects with apply range 0), and those below text, sticker, doodle and
 * graffiti layers. getInsertAt finds the layer that a new item must go in front of, and each add
 * method inserts there or appends when it returns null. Because the list is a
 * CopyOnWriteArrayList, iteration sees a snapshot while layers change, but each move (remove, then
 * add) is two separate writes.
 */
package com.pelvovik.model;

import android.text.TextUtils;

import com.pelvovik.model.doodle.DoodleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PipSortList extends CopyOnWriteArrayList<IPip> {
	public static final int MODE_EFFECT_MAIN = 1;
	public static final int MODE_PIP = 2;
	public static final int MODE_EFFECT_GLOBAL_O_FILTER = 3;
	public static final int MODE_STICKER_TEXT_DOODLE = 4;
	/**
	 * Class names of the word, caption and sticker types, filled once in the static block and
	 * shared by every instance.
	 */
	public static List<String> mStickerText = new ArrayList<>();
	private static final String TAG = "PipSortList";

	static {
		mStickerText.add(WordInfoExt.class.getName());
		mStickerText.add(WordCaptionInfoExt.class.getName());
		mStickerText.add(StickerInfo.class.getName());
	}

	/**
	 * Uses a backward search so that the new collage goes above the last existing collage: for [E,
	 * C1, C2, F, S] it finds C2, returns F, and the result is [E, C1, C2, new, F, S].
	 */
	public IPip addCollage(CollageInfo pip) {
		IPip first = getInsertAt(MODE_PIP, true);
		if (first == null)
			add(pip);
		else
			add(indexOf(first), pip);
		return first;
	}

	/**
	 * @return 后一个
	 */
	public IPip addEffectGlobal(ExtEffectInfo fxInfo) {
		// Returns the layer now directly above the inserted effect, or null when it was appended
		// at the top.
		IPip first = getInsertAt(MODE_STICKER_TEXT_DOODLE, false);
		if (first == null)
			add(fxInfo);
		else
			add(indexOf(first), fxInfo);
		return first;
	}

	public IPip addEffectGlobal(MagnifierEffectInfo fxInfo) {
		IPip first = getInsertAt(MODE_STICKER_TEXT_DOODLE, false);
		if (first == null)
			add(fxInfo);
		else
			add(indexOf(first), fxInfo);
		return first;
	}

	public IPip addEffectMain(ExtEffectInfo fxInfo) {
		IPip first = getInsertAt(MODE_PIP, false);
		if (first == null)
			add(fxInfo);
		else
			add(indexOf(first), fxInfo);
		return first;
	}

	public IPip addFilter(FilterInfo mFilter) {
		IPip first = getInsertAt(MODE_STICKER_TEXT_DOODLE, false);
		if (first == null)
			add(mFilter);
		else
			add(indexOf(first), mFilter);
		return first;
	}

	/**
	 * 最底层
	 *
	 * @return 替补
	 */
	public IPip bottom(IPip info, boolean sameClass, boolean affectClsName) {
		remove(info);
		for (int i = 0; i < size(); i++) {
			IPip temp = get(i);
			if (affectClsName) {
				if (temp instanceof ExtEffectInfo && ((ExtEffectInfo) temp).getApplyRange() == 1) {
					if (i >= 0) {
						add(i, info);
						return temp;
					}
					break;
				}
			} else {
				if (sameClass) {
					if (TextUtils.equals(temp.getClass().getName(), info.getClass().getName())) {
						add(i, info);
						return temp;
					}
				} else {
					add(0, info);
					return temp;
				}
			}
		}
		return null;
	}

	public <T extends IPip> ArrayList<T> getChildList(Class<T> clsName) {
		ArrayList<T> mList = new ArrayList<>();
		String key = clsName.getName();
		for (IPip child : this) {
			// Compares exact class names, so subclasses of clsName are left out.
			if (TextUtils.equals(key, child.getClass().getName()))
				mList.add((T) child);
		}
		return mList;
	}

	/**
	 * Linear scan that returns the first match's index, or -1.
	 */
	public int getIndexById(int id) {
		for (int i = 0; i < size(); i++) {
			IPip pip = get(i);
			if (pip.getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 返回插入位置之后的图层，null 表示追加到末尾
	 */
	public final IPip getInsertAt(int mode, boolean backward) {
		int length = size();
		if (length == 0)
			return null;
		// Each mode falls back to the next group searched forward (collages, then global effects
		// and filters, then text-like layers, then null for the end). MODE_EFFECT_MAIN has no
		// branch and gives null.
		if (mode == MODE_PIP) {
			IPip found = null;
			if (backward) {
				int last = length - 1;
				for (int i = last; i >= 0; i--) {
					found = get(i);
					if (found instanceof CollageInfo) {
						// When the last match is the top layer there is nothing above it, so null
						// tells the caller to append.
						if (i < last)
							return get(i + 1);
						else
							return null;
					}
					found = null;
				}
			} else {
				for (int i = 0; i < length; i++) {
					found = get(i);
					if (found instanceof CollageInfo)
						break;
					found = null;
				}
			}
			if (found != null)
				return found;
			return getInsertAt(MODE_EFFECT_GLOBAL_O_FILTER, false);
		} else if (mode == MODE_EFFECT_GLOBAL_O_FILTER) {
			IPip found = null;
			if (backward) {
				int last = length - 1;
				for (int i = last; i >= 0; i--) {
					found = get(i);
					if (found instanceof ExtEffectInfo && ((ExtEffectInfo) found).getApplyRange() == 0
							|| (found instanceof FilterInfo)
							) {
						if (i < last)
							return get(i + 1);
						else
							return null;
					}
					found = null;
				}
			} else {
				for (int i = 0; i < length; i++) {
					found = get(i);
					if ((found instanceof ExtEffectInfo && ((ExtEffectInfo) found).getApplyRange() == 0)
							|| (found instanceof FilterInfo)
							)
						break;
					found = null;
				}
			}
			if (found != null)
				return found;

			return getInsertAt(MODE_STICKER_TEXT_DOODLE, false);
		} else if (mode == MODE_STICKER_TEXT_DOODLE) {
			IPip found = null;
			if (backward) {
				int last = length - 1;
				for (int i = last; i >= 0; i--) {
					found = get(i);
					if (found instanceof WordBaseExt || found instanceof WordTemplateInfo
							|| found instanceof StickerInfo
							|| found instanceof DoodleInfo
							|| found instanceof GraffitiInfo
							) {
						if (i < last)
							return get(i + 1);
						else
							return null;
					}
					found = null;
				}
			} else {
				for (int i = 0; i < length; i++) {
					found = get(i);
					if (found instanceof WordBaseExt || found instanceof WordTemplateInfo
							|| found instanceof StickerInfo
							|| found instanceof DoodleInfo
							|| found instanceof GraffitiInfo
							)
						break;
					found = null;
				}
			}
			if (found != null)
				return found;
			return null;
		}
		return null;
	}

	/**
	 * 移到图层dst之前
	 */
	public void move(IPip src, IPip dst) {
		remove(src);
		if (dst != null) {
			int pos = indexOf(dst);
			if (pos >= 0)
				add(pos, src);
			else
				add(src);
		} else
			add(src);
	}

	/**
	 * 后一个
	 */
	public IPip next(IPip info) {
		// indexOf gives -1 for an item not in the list, and then the first element comes back.
		int index = indexOf(info);
		if (index < (size() - 1)) {
			index++;
			return get(index);
		}
		return null;
	}

	/**
	 * 最顶层
	 *
	 * @return 替补
	 */
	public IPip top(IPip info, boolean sameClass, boolean affectClsName) {
		remove(info);
		for (int i = size() - 1; i >= 0; i--) {
			IPip temp = get(i);
			if (affectClsName) {
				if (temp instanceof ExtEffectInfo &&
						((ExtEffectInfo) temp).getApplyRange() == 1) {
					// After the removal, i at most size() - 2 means a layer exists above the
					// match; otherwise the match is on top and info is appended.
					if (i <= size() - 2) {
						IPip replace = get(i + 1);
						add(i + 1, info);
						return replace;
					} else {
						add(info);
						return null;
					}
				}
			} else {
				if (sameClass) {
					if (TextUtils.equals(temp.getClass().getName(), info.getClass().getName())) {
						if (i <= size() - 2) {
							IPip replace = get(i + 1);
							add(i + 1, info);
							return replace;
						} else {
							add(info);
							return null;
						}
					}
				} else {
					add(info);
					return null;
				}
			}
		}
		return null;
	}
}

/*
 * Manages collage overlays, which are extra media placed over the main video for a chosen span of
 * its timeline. Picked or imported media goes through importMediaPath and createCollage, then a
 * queued REFRESH_WHAT message that runs refreshCurrentInfo. The collage is then edited on screen
 * through a DragMediaView and trimmed or resized on the timeline, and handleConfirm or
 * handleCancel finally commits or drops it. The methods share inherited state, chiefly currentInfo
 * and currentMedia, plus the flags isInserting, hasChanges, hasUnsavedChanges and importing, which
 * decide which branch each handler takes. Most edits write the info through
 * CollageManager.saveInfo and add a matching EditUndoHandler record.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity2;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.listener.ExitListener;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.mvp.model.ImportModel;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields used here but not declared in this class, such as player, thumbLines, collageModel,
 * currentInfo and dragView, are inherited from CollageBaseFragment.
 */
public class CollageFragment extends CollageBaseFragment
		implements IWindowFocusChangedCallback, IUndoReductionListener {

	/**
	 * Does nothing when no collage is being edited.
	 */
	public void applyFilter(VisualFilterConfig fInfo) {
		if (currentInfo != null) {
			currentInfo.changeFilter(fInfo);
		}
	}

	/**
	 * Both flags go into the fragment's argument bundle, so Android restores them with the
	 * fragment.
	 */
	public static CollageFragment newInstance(boolean isGone, final boolean isSmall) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("param_gone_bottom_menu", isGone);
		bundle.putBoolean("Small_function", isSmall);
		CollageFragment pipFragment = new CollageFragment();
		pipFragment.setArguments(bundle);
		return pipFragment;
	}

	/**
	 * Passes clip as true, so the deletion also gets an undo delete-step record.
	 */
	@Override
	public boolean deleteDragView(DragMediaView d) {
		return deleteCurrentCollage(d, true);
	}

	@Override
	public GalleryFragment.ICallBack getReplaceCallBack() {
		return replaceCallBack;
	}

	public void hideDragView() {
		if (dragView != null)
			dragView.setVisibility(View.GONE);
	}

	public void showDragView() {
		if (dragView != null) {
			dragView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only while hasUnsavedChanges is set, and always clears currentInfo and all three edit
	 * flags at the end. The drag view's geometry is written back into the info before the info is
	 * detached from the model. With clip true, the list is refreshed, the info is saved and
	 * recorded for undo, and the playhead is restored.
	 */
	@Override
	public void finishEditing(boolean clip, int endTime) {
		if (hasUnsavedChanges) {
			CollageInfo info = currentInfo;
			if (info != null) {
				if (hasChanges) {
					// An endTime of 0 means the media's own timeline end is used, so a timelineTo
					// of 4.5 s gives 4500 ms.
					if (endTime == 0) {
						endTime = Utils.s2ms(currentInfo.getMediaObject().getTimelineTo());
					}
					fixMediaEnd(info, endTime);
				}
				detachDragView(currentInfo);
				isInserting = false;
				collageModel.detachInfo(info);
				if (clip) {
					final int index = collageModel.indexOfId(info.getId());
					collageAdapter.addAll(collageModel.getCollageList(), index);
					// A collage ending exactly at the timeline's end sends the playhead back to 0
					// rather than leaving it at the end.
					if (endTime == timelineDuration) {
						itemSelected = 0;
					} else {
						itemSelected = player.getCurrentPosition();
					}
					CollageManager.saveInfo(info);
					EditUndoHandler.getInstance(getContext()).recordUpdate(info);
					player.seekTo(itemSelected);
				}
			} else {
				isInserting = false;
			}
			hasChanges = false;
			currentInfo = null;
			hasUnsavedChanges = false;
		}
	}

	/**
	 * start and end are source times in seconds, and the timeline length is scaled by speed.
	 * Example: start 1, end 5 and speed 2 give 2 s, so with oldStart 3000 the new end is 5000 ms
	 * before clamping. Returns early when nothing is selected.
	 */
	public void trimMedia(final float start, final float end, final boolean recordUndo) {

		if (null == currentInfo) {
			return;
		}
		if (recordUndo) {
			// The change is recorded before any field is modified.
			EditUndoHandler.getInstance(getContext()).recordChange(currentInfo, activity.getResources().getString(R.string.preview_trim), 64);
		}
		final int oldStart = currentInfo.getSubInfo().getTimelinefrom();
		final float timelineDuration = (end - start) / currentMedia.getSpeed();
		int timelineEnd = oldStart + Utils.s2ms(timelineDuration);

		// Keeps the collage from running past the player's total duration.
		timelineEnd = Math.min(timelineEnd, player.getDuration());
		final SubInfo subInfo = thumbLines.updateRange(currentInfo.getSubInfo().getId(),
				oldStart, timelineEnd);
		currentInfo.setSubInfo(subInfo.copy());

		currentMedia.setTimelineRange(Utils.ms2s(oldStart), Utils.ms2s(timelineEnd));
		currentMedia.setTimeRange(start, end);
		updata();
	}

	/**
	 * Copies the view's source rect, flip type, disf value and negated rotation angle into the
	 * info's media, then removes and releases the view. Returns true only when a drag view
	 * existed; dragActive is cleared either way.
	 */
	public final boolean detachDragView(CollageInfo info) {
		if (dragView != null) {
			int angle = dragView.getRotateAngle();
			if (info != null) {
				MediaObject media = info.getMediaObject();
				media.setShowRectF(dragView.getSrcRectF());
				media.setShowAngle(-angle);
				media.setFlipType(dragView.getFlipType());
				info.setDisf(dragView.getDisf());
			}
			containerLayout.removeView(dragView);
			dragView.release();
			dragView = null;
			dragActive = false;
			return true;
		}
		dragActive = false;
		return false;
	}

	/**
	 * end is in milliseconds. An end at or before the start is pushed to start plus 5 ms, so the
	 * range is never empty: a start of 2.0 s and an end of 1800 give 2005.
	 */
	public final void fixMediaEnd(CollageInfo info, int end) {
		if (null != info) {
			final MediaObject media = info.getMediaObject();
			float start = media.getTimelineFrom();
			int startMS = Utils.s2ms(start);
			if (end <= startMS) {
				end = startMS + 5;
			}
			info.fixMediaLine(start, Utils.ms2s(end));
			SubInfo subInfo = thumbLines.updateRange(info.getSubInfo().getId(), startMS, end);
			// The sub-info is replaced only when thumbLines returns a range for that id.
			if (subInfo != null) {
				info.setSubInfo(subInfo.copy());
			}
			info.fixMediaLine(start, Utils.ms2s(end));
		}
	}

	/**
	 * onCollagesConfirmed receives the model's list when handleConfirm has nothing pending, and
	 * onCancelled is called when edits are discarded or a cancel is passed through.
	 */
	public interface CallBack {
		void onCollagesConfirmed(List collages);

		void onCancelled();

		void onClosed();
	}

	/**
	 * The cancel button does nothing beyond closing the dialog; the confirm button discards every
	 * collage through onDiscardConfirmed.
	 */
	private void onShowAlert() {
		SysAlertDialog.showAlertMessage(getActivity(),
				activity.getString(R.string.dialog_tips),
				activity.getString(R.string.cancel_all_changed),
				activity.getString(R.string.cancel),
				(dialog, which) -> ignoreDialogClick(dialog, which),
				activity.getString(R.string.sure),
				(dialog, which) -> onDiscardConfirmed(dialog, which), false, null)
				.show();
	}

	public static void ignoreDialogClick(DialogInterface dialog, int which) {
	}

	/**
	 * Removes and records a delete for each collage in the model, drops the TempVideoParams entry
	 * at editIndex and empties the undo list. It then notifies the exit listener with 1, the host
	 * callback and the undo listener.
	 */
	private void onDiscardConfirmed(DialogInterface dialog, int which) {
		dialog.dismiss();
		for (CollageInfo c : collageModel.getCollageList()) {
			CollageManager.removeInfo(c);
			EditUndoHandler.getInstance(getContext()).recordDelete(c);
		}
		TempVideoParams.getInstance().removeAt(editIndex);
		EditUndoHandler.getInstance(getContext()).getUndoList().clear();
		currentInfo = null;
		if (exitListener != null) {
			exitListener.onExit(1);
		}
		callBack.onCancelled();
		if (undoListener != null) {
			undoListener.onProcessChange(0);
		}
	}

	public void removeCutout() {
		if (currentInfo != null) {
			currentInfo.removeCutout();
		}
	}

	/**
	 * finishEditing(false, 0) first detaches the previous drag view without saving or reloading,
	 * and only then is the new info bound.
	 */
	@Override
	public void selectCollage(int index) {
		collageSelected = true;
		pauseVideo();
		finishEditing(false, 0);
		CollageInfo info = collageModel.getInfoAt(index);
		if (null != info) {
			currentInfo = info;
			hasUnsavedChanges = true;
			bindInfo(info);
			itemSelected = info.getSubInfo().getTimelinefrom();
			selectInfo(info);
			showTimelineAt(player.getCurrentPosition(), false);
			selectedId = info.getId();
			thumbLines.selectLine(info.getId());
		}
	}

	/**
	 * Commits the new collage at the playhead. Images get 3 s and videos their full duration, both
	 * capped at timelineDuration. Example: currPos 10000 and timelineDuration 12000 give an image
	 * the span 10000–12000, and a 5 s video gets min(15000, 12000), the same span.
	 */
	public void insertCollage() {
		pauseVideo();
		int currPos = player.getCurrentPosition();
		// Detaching first stores the drag view's position and rotation in the media before the
		// info is added to the model.
		detachDragView(currentInfo);
		if (null != currentInfo) {
			currPos = player.getCurrentPosition();
			int end = Math.min(currPos + 3000, timelineDuration);
			if (currentInfo.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
				end = Math.min(Utils.s2ms(currentInfo.getMediaObject().getDuration()) + currPos, timelineDuration);
			}
			currentInfo.fixMediaLine(Utils.ms2s(currPos), Utils.ms2s(end));
			SubInfo subInfo = new SubInfo(currPos, end, currentInfo.getId());
			currentInfo.setSubInfo(subInfo);
			collageModel.addInfo(currentInfo);
			itemSelected = currentInfo.getSubInfo().getTimelinefrom();
			CollageManager.saveInfo(currentInfo);
			EditUndoHandler.getInstance(getContext()).recordUpdate(currentInfo);
			thumbLines.addLine(currPos, end, "", subInfo.getId());
			onCollageAdded(currentInfo, subInfo.getId());
			// The reload seeks 10 ms after the new collage's start, so the playhead sits inside
			// its range.
			currPos = currPos + 10;
			EditUndoHandler.getInstance(getContext()).recordInsert(currentInfo);
		}
		// Runs even when nothing was inserted, which resets the edit state and list at the
		// playhead.
		reloadCollage(currPos);
	}

	/**
	 * Removes the given view, then removes the entry with currentInfo's id from the model. The
	 * thumb line, manager entry and undo records follow, and clip adds a delete-step record. The
	 * UI reset below runs whether or not anything was deleted. Returns true only when currentInfo
	 * was set.
	 */
	public final boolean deleteCurrentCollage(DragMediaView dragView, boolean clip) {
		boolean deleted = false;
		pauseVideo();
		if (null != dragView) {
			containerLayout.removeView(dragView);
			dragView.release();
		}
		if (null != currentInfo) {
			for (int i = 0; i < collageModel.getCollageList().size(); i++) {
				if (collageModel.getCollageList().get(i).getId() == currentInfo.getId()) {
					// currentInfo is replaced by the element actually removed from the list.
					currentInfo = collageModel.getCollageList().remove(i);
					break;
				}
			}
			thumbLines.removeLine(currentInfo.getSubInfo().getId());
			CollageManager.removeInfo(currentInfo);
			EditUndoHandler.getInstance(getContext()).recordDelete(currentInfo);
			if (clip)
				EditUndoHandler.getInstance(getContext()).recordDeleteStep(currentInfo);
			player.getEditor().refresh();
			currentInfo = null;
			deleted = true;
		}
		itemSelected = player.getCurrentPosition();
		collageAdapter.addAll(collageModel.getCollageList(), -1);
		thumbLines.refreshLines();
		setDragEnabled(false);
		this.dragView = null;
		hasUnsavedChanges = false;
		isInserting = false;
		clearSelectionUi();
		hintView.setVisibility(View.VISIBLE);
		selectedId = -1;
		refreshAt(player.getCurrentPosition());
		return deleted;
	}

	/**
	 * 刷新
	 */
	public final void refreshCurrentInfo() {
		hasChanges = false;
		if (currentInfo == null)
			return;
		setDragEnabled(true);
		applyMediaInfo(currentInfo);
		player.getEditor().seekTo(currentMedia.getTimelineFrom() + 0.01f);
	}

	/**
	 * Needs currentInfo and currentMedia to be non-null. Saves and records the info, then seeks 10
	 * ms past its timeline start.
	 */
	public final void updata() {
		currentMedia.refresh();
		CollageManager.saveInfo(currentInfo);
		EditUndoHandler.getInstance(getContext()).recordUpdate(currentInfo);
		int position = Utils.s2ms(currentInfo.getMediaObject().getTimelineFrom()) + 10;
		player.seekTo(position);
		refreshPosition(position);
	}

	/**
	 * The manager entry is removed and a delete recorded before any branch is chosen. In the
	 * hasUnsavedChanges branch, finishEditing(true, 0) then saves the info again. With no edit in
	 * progress, a missing model entry at editIndex leads to the discard alert; otherwise the
	 * cancel goes straight to the host.
	 */
	@Override
	public void handleCancel() {
		if (effectsPending) {
			effectsPending = false;
		}
		CollageManager.removeInfo(currentInfo);
		EditUndoHandler.getInstance(getContext()).recordDelete(currentInfo);
		if (isInTransientState()) {
			finishCollage(true);
			deleteDragView(dragView);
			pendingChange = false;
			isInserting = false;
			hasUnsavedChanges = false;
			refreshPosition(player.getCurrentPosition());
			if (undoListener != null) {
				undoListener.onProcessChange(0);
			}
		} else if (hasUnsavedChanges) {
			finishEditing(true, 0);
		} else {
			if (!collageModel.hasIndex(editIndex)) {
				onShowAlert();
			} else {
				callBack.onCancelled();
				if (undoListener != null) {
					undoListener.onProcessChange(0);
				}
			}
		}
	}

	/**
	 * Moves the playhead inside the collage when it lies outside. With a range of 2000–5000 ms, a
	 * position of 1000 seeks to 2050 and a position of 6000 seeks to 4950.
	 */
	public final void selectInfo(CollageInfo info) {
		if (null != info) {
			pauseVideo();
			isInserting = false;
			dragActive = true;
			currentMedia = info.getMediaObject();
			applyMediaInfo(info);
			int pos = player.getCurrentPosition();
			if (Utils.s2ms(currentMedia.getTimelineFrom()) > pos) {
				int position = Utils.s2ms(currentMedia.getTimelineFrom()) + 50;
				player.seekTo(position);
			} else if (pos > Utils.s2ms(currentMedia.getTimelineTo())) {
				int position = Utils.s2ms(currentMedia.getTimelineTo()) - 50;
				player.seekTo(position);
			}
		}
	}

	/**
	 * While inserting, the collage is committed and the data callback is notified. Otherwise,
	 * pending changes force hasUnsavedChanges, and the playhead is passed as the end time; a time
	 * of 0 means finishEditing uses the media's own end. With nothing pending, the whole list is
	 * recorded and handed to the host.
	 */
	@Override
	public void handleConfirm() {
		if (effectsPending) {
			effectsPending = false;
		}

		if (isInserting) {
			insertCollage();
			notifyDataCallback();
			if (undoListener != null) {
				undoListener.onProcessChange(0);
			}
		} else {
			pendingChange = false;
			int time = 0;
			if (hasChanges) {
				pauseVideo();
				hasUnsavedChanges = true;
				time = player.getCurrentPosition();
			}
			if (hasUnsavedChanges) {
				hideEditPanel();
				finishEditing(true, time);
			} else if (isInTransientState()) {
				if (undoListener != null) {
					undoListener.onProcessChange(0);
				}
				finishCollage(false);
			} else {
				EditUndoHandler.getInstance(getContext()).recordList((ArrayList) collageModel.getCollageList());
				callBack.onCollagesConfirmed(collageModel.getCollageList());
				if (undoListener != null) {
					undoListener.onProcessChange(0);
				}
			}
		}
	}

	/**
	 * Request code 300 matches the one this class passes to SelectMediaActivity2.onMixMedia. An
	 * empty path, or the path already shown, is ignored. fromPicker makes createCollage take its
	 * layout branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 300) {
			String newMediaPath = data.getStringExtra("extra_media_list");
			if (!TextUtils.isEmpty(newMediaPath) && (currentInfo == null
					|| !newMediaPath.equals(currentInfo.getMediaObject().getMediaPath()))) {
				fromPicker = true;
				importMediaPath(newMediaPath);
			}
		}
	}

	public final void importMediaPath(String newMediaPath) {
		try {
			// importing blocks re-entry until REFRESH_WHAT is handled, createCollage takes a
			// non-picker branch or the path gives no media.
			if (!importing) {
				importing = true;
				// The MediaObject constructor can throw InvalidArgumentException, and the catch
				// below then clears importing so later imports are not blocked.
				MediaObject mMediaObject = new MediaObject(newMediaPath);
				if (currentInfo != null) {
					CollageManager.removeInfo(currentInfo);
					EditUndoHandler.getInstance(getContext()).recordDelete(currentInfo);
				}
				createCollage(mMediaObject);
			}
		} catch (InvalidArgumentException e) {
			e.printStackTrace();
			importing = false;
		}
	}

	/**
	 * Builds a collage only when fromPicker is set; otherwise it just clears importing and
	 * currentInfo. The new media gets a normalized on-screen rect, source and timeline ranges, and
	 * either a new CollageInfo or replaces the media of the current one.
	 */
	public final void createCollage(MediaObject mMediaObject) {
		pendingChange = false;
		isInserting = true;
		if (fromPicker) {
			RectF mRectF = new RectF(0, 0, 0.3f, 0.3f);
			// Width stays 0.3 of the container, and the height keeps the media's aspect on screen.
			// Example: a 1000x500 container and 1920x1080 media give 300 / 1.778 / 500, so bottom
			// is 0.3375.
			mRectF.bottom = containerLayout.getWidth() * mRectF.width() / (mMediaObject.getWidth() / (mMediaObject.getHeight() + 0.0f)) / containerLayout.getHeight();
			RectF rectF = currentInfo == null || currentInfo.getMediaObject() == null ? null : currentInfo.getMediaObject().getShowRectF();
			if (rectF == null || rectF.isEmpty()) {
				// With no earlier rect, the collage is placed at a random spot that keeps it
				// inside the container: a right edge of 0.3 allows an x offset in [0, 0.7).
				mRectF.offset((float) (Math.random() * (1f - mRectF.right)), (float) (Math.random() * (1f - mRectF.bottom)));
			} else {
				// Otherwise the new rect is centered on the previous collage's rect.
				mRectF.offset((rectF.centerX() - mRectF.centerX()),
						(rectF.centerY() - mRectF.centerY()));
			}
			mMediaObject.setShowRectF(mRectF);
			mMediaObject.setBlendEnabled(true);
			float duration = Utils.ms2s(player.getDuration());
			// The source range is capped at the timeline length, so a 20 s clip on a 12 s timeline
			// uses 0–12 s.
			float deletionLength = Math.min(mMediaObject.getIntrinsicDuration(), duration);
			mMediaObject.setTimeRange(0, deletionLength);
			if (mMediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
				mMediaObject.setClearImageDefaultAnimation(true);
			}
			// The timeline range runs from the playhead to the end of the timeline.
			mMediaObject.setTimelineRange(Utils.ms2s(player.getCurrentPosition()), duration);
			if (currentInfo == null) {
				// The SubInfo id is the media object's hashCode.
				currentInfo = new CollageInfo(mMediaObject, null,
						new SubInfo(Utils.s2ms(mMediaObject.getTimelineFrom()),
								Utils.s2ms(mMediaObject.getTimelineTo()), mMediaObject.hashCode()));
			} else {
				currentInfo.setMedia(mMediaObject, null);
			}
			if (fromPicker) {
				currentMedia = mMediaObject;
				// The queued message runs refreshCurrentInfo later on the handler's thread and
				// clears importing only then.
				messageHandler.sendEmptyMessage(REFRESH_WHAT);
			} else {
				importing = false;
				currentInfo = null;
			}
		} else {
			importing = false;
			currentInfo = null;
		}
	}

	/**
	 * Does nothing when rState is false.
	 */
	public void pauseOrResume(boolean rState) {
		if (rState) {
			if (player.isPlaying()) {
				playVideo();
			} else {
				pauseVideo();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "CollageFragment";
	}

	/**
	 * Other methods, such as notifyDataCallback, check collageModel for null after it has been
	 * released here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (thumbLines != null) {
			thumbLines.release(true);
			thumbLines = null;
		}
		if (collageModel != null) {
			collageModel.release();
			collageModel = null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isInserting = false;
		dragActive = false;
		hasChanges = false;
	}

	/**
	 * Refreshes the list with no highlight (-1) and clears the edit flags. When currentInfo is
	 * set, it is then reselected: the playhead moves to currPos, the info is bound, and its list
	 * entry and thumb line are highlighted.
	 */
	public final void reloadCollage(int currPos) {
		resetEditState();
		collageAdapter.addAll(collageModel.getCollageList(), -1);
		isInserting = false;
		hasChanges = false;
		hasUnsavedChanges = false;
		if (currentInfo == null) return;
		pendingInfo = currentInfo;
		selectedId = currentInfo.getId();
		player.seekTo(currPos);
		refreshPosition(currPos);
		hideEditPanel();
		bindInfo(currentInfo);
		refreshMainBar();
		collageAdapter.highlight(currentInfo);
		thumbLines.selectLine(currentInfo.getId());
		currentMedia = currentInfo.getMediaObject();
		showMediaInfo(currentInfo);
	}

	/**
	 * Receives a new ArrayList holding the model's current collages.
	 */
	public interface DataCallback {
		public void onCollagesSelected(ArrayList clipInfos);
	}


	public void updateCurrentInfo() {
		applyMediaInfo(currentInfo);
	}

	/**
	 * Guards on currentMedia rather than on the argument, and saves and records currentInfo, not
	 * info.
	 */
	public final void applyMediaInfo(CollageInfo info) {
		if (currentMedia == null) return;
		showMediaInfo(info);
		CollageManager.saveInfo(currentInfo);
		EditUndoHandler.getInstance(getContext()).recordUpdate(currentInfo);
	}

	/**
	 * A null image opens the media picker with request code 300, whose result returns through
	 * onActivityResult. Otherwise the file goes through ImportModel, and its first result is
	 * passed to importMediaPath. The same path as the current media, or a failed import, changes
	 * nothing.
	 */
	public final void importImageItem(ImageItem image) {
		if (image == null) {
			SelectMediaActivity2.onMixMedia(getContext(), true, 300);
		} else {
			sortModel.setEnableFullParent(false);
			if (currentInfo == null
					|| !image.image.getDataPath().equals(currentInfo.getMediaObject().getMediaPath())) {
				try {
					List importList = new ArrayList();
					importList.add(new MediaObject(image.image.getDataPath()));
					new ImportModel(getContext()).importMedia(importList, new ImportModel.CallBack() {
						@Override
						public void onResult(List list) {
							MediaObject mputImage = (MediaObject) list.get(0);
							importMediaPath(mputImage.getMediaPath());
						}

						@Override
						public void onFailed() {
						}
					});
				} catch (InvalidArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Like importImageItem, but the path is resolved with Utils.resolvePath and imported directly
	 * without ImportModel.
	 */
	public final void replaceWithImageItem(ImageItem image) {
		if (image == null) {
			SelectMediaActivity2.onMixMedia(getContext(), false, 300);
		} else {
			try {
				MediaObject mputImage = new MediaObject(Utils.resolvePath(getContext(), image.image.getDataPath()));
				sortModel.setEnableFullParent(false);
				if (currentInfo == null
						|| !mputImage.getMediaPath().equals(currentInfo.getMediaObject().getMediaPath())) {
					importMediaPath(mputImage.getMediaPath());
				}
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Message codes handled by messageHandler.
	 */
	public final int REFRESH_WHAT = 120;
	public final int NOTIFY_WHAT = 121;

	/**
	 * Handler(Callback) binds to the Looper of the thread that creates the fragment, so queued
	 * work runs after the current call returns.
	 */
	public Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				case REFRESH_WHAT:
					refreshCurrentInfo();
					importing = false;
					break;
				case NOTIFY_WHAT:
					updata();
					collageAdapter.notifyDataSetChanged();
					break;
			}
			return false;
		}
	});

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public void setExitListener(ExitListener exitListener) {
		this.exitListener = exitListener;
	}

	public ExitListener exitListener;

	/**
	 * Ends the current collage at the playhead, capped at timelineDuration: a collage starting at
	 * 2 s with the playhead at 6500 ms ends at 6.5 s. It then detaches the collage, saves it,
	 * records it for undo and restores the main bar and hint.
	 */
	@Override
	public void applyChanges() {
		int playTime = player.getCurrentPosition();
		if (currentInfo != null) {
			MediaObject media = currentInfo.getMediaObject();
			currentInfo.fixMediaLine(media.getTimelineFrom(), Utils.ms2s(Math.min(playTime, timelineDuration)));
			SubInfo info = new SubInfo(Utils.s2ms(media.getTimelineFrom()), Utils.s2ms(media.getTimelineTo()), currentInfo.getId());
			currentInfo.setSubInfo(info);
			collageModel.detachInfo(currentInfo);
			itemSelected = info.getTimelineTo();
			CollageManager.saveInfo(currentInfo);
			EditUndoHandler.getInstance(getContext()).recordUpdate(currentInfo);
			collageAdapter.addAll(collageModel.getCollageList(), -1);
			thumbLines.updateRange(info.getId(), info.getTimelinefrom(), info.getTimelineTo());
		}
		thumbLines.refreshLines();
		hasChanges = false;
		player.seekTo(playTime);
		refreshAt(playTime);
		showButtons();
		hintView.setVisibility(View.VISIBLE);
		currentInfo = null;
		hideEditPanel();
		if (mainBarCallBack != null) {
			mainBarCallBack.setMainBarVisible(true);
		}
		refreshMainBar();
	}

	/**
	 * Stretches the timeline span to the media's duration, capped at the player's length. Example:
	 * start 3 s, duration 8 s and a 9 s player give 3–9 s.
	 */
	public void fitDurationToTimeline() {
		if (currentInfo != null) {
			final float start = currentMedia.getTimelineFrom();
			final float end = start + currentMedia.getDuration();
			float maxEnd = Math.min(end, Utils.ms2s(player.getDuration()));
			currentMedia.setTimelineRange(start, maxEnd);
			SubInfo subInfo = currentInfo.getSubInfo();
			subInfo = thumbLines.updateRange(subInfo.getId(), Utils.s2ms(start), Utils.s2ms(maxEnd));
			currentInfo.setSubInfo(subInfo.copy());
			updata();
		} else {
			Log.e(logTag, "mCurrentCollageInfo == > null");
		}
	}

	public void setContainerLayout(FrameLayout frameLayout) {
		containerLayout = frameLayout;
	}

	@Override
	public void togglePlayback() {
		if (player.isPlaying()) {
			pauseVideo();
		} else {
			playVideo();
		}
	}

	public void notifyDataCallback() {
		// Skips the callback once collageModel has been released or no callback is set.
		if (collageModel == null || dataCallback == null) return;
		dataCallback.onCollagesSelected(new ArrayList(collageModel.getCollageList()));
	}

	@Override
	public GalleryFragment.ICallBack getImportCallBack() {
		return importCallBack;
	}

	public DataCallback dataCallback;
	/**
	 * Handed to the gallery through getReplaceCallBack and getImportCallBack.
	 */
	public GalleryFragment.ICallBack replaceCallBack = (image) -> replaceWithImageItem(image);
	public GalleryFragment.ICallBack importCallBack = (image) -> importImageItem(image);

	public boolean importing = false;

	/**
	 * Swaps in new media while keeping the current media's angle, speed, alpha, filters and
	 * effects. The new rect is sized as in createCollage and centered on the old one. The timeline
	 * starts where the old media started and is capped at the player's length: an old start of 4
	 * s, a new duration of 10 s and a 12 s timeline give 4–12 s.
	 */
	public void replaceMedia(MediaObject mputImage, boolean recordUndo) {
		if (currentInfo == null) return;
		if (recordUndo) {
			EditUndoHandler.getInstance(getContext()).recordChange(currentInfo, activity.getResources().getString(R.string.replace), 63);
		}
		RectF mRectF = new RectF(0, 0, 0.3f, 0.3f);
		mRectF.bottom = containerLayout.getWidth() * mRectF.width() / (mputImage.getWidth() / (mputImage.getHeight() + 0.0f)) / containerLayout.getHeight();
		RectF rectF = currentInfo == null || currentInfo.getMediaObject() == null ? null : currentInfo.getMediaObject().getShowRectF();
		if (rectF == null || rectF.isEmpty()) {
			mRectF.offset((float) (Math.random() * (1f - mRectF.right)), (float) (Math.random() * (1f - mRectF.bottom)));
		} else {
			mRectF.offset((rectF.centerX() - mRectF.centerX()),
					(rectF.centerY() - mRectF.centerY()));
		}
		mputImage.setShowRectF(mRectF);
		mputImage.setShowAngle(currentMedia.getShowAngle());
		mputImage.setSpeed(currentMedia.getSpeed());
		mputImage.setAlpha(currentMedia.getAlpha());
		try {
			mputImage.changeFilterList(currentMedia.getFilterList());
			mputImage.setEffectInfos(currentMedia.getEffectInfos());
		} catch (InvalidArgumentException e) {
			e.printStackTrace();
		}
		mputImage.setTimeRange(0, mputImage.getIntrinsicDuration());

		if (mputImage.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
			mputImage.setClearImageDefaultAnimation(true);
		}
		float duration = Utils.ms2s(player.getDuration());
		float endTime = mputImage.getDuration() + currentMedia.getTimelineFrom();
		mputImage.setTimelineRange(currentMedia.getTimelineFrom(), Math.min(endTime, duration));
		CollageManager.removeInfo(currentInfo);

		EditUndoHandler.getInstance(getContext()).recordDelete(currentInfo);
		currentInfo.setMedia(mputImage, null);
		currentMedia = mputImage;

		// Clearing pending messages first prevents duplicates. Sending NOTIFY_WHAT before
		// REFRESH_WHAT makes updata run before refreshCurrentInfo, and both run after the thumb
		// line update below.
		messageHandler.removeMessages(NOTIFY_WHAT);
		messageHandler.removeMessages(REFRESH_WHAT);
		messageHandler.sendEmptyMessage(NOTIFY_WHAT);
		messageHandler.sendEmptyMessage(REFRESH_WHAT);

		thumbLines.updateRange(currentInfo.getId(), currentInfo.getStart(), currentInfo.getEnd());
	}
}

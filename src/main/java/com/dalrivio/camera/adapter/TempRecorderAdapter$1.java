package com.dalrivio.camera.adapter;

import android.view.View;

import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.camera.model.AETemplateInfo;

/**
 * Per-holder click handler. The position field is updated on each full bind.
 */
class TempRecorderAdapter$1 extends BaseRVAdapter<TempRecorderAdapter.ImageHolder>.BaseItemClickListener {
   public final TempRecorderAdapter adapter;
   public final TempRecorderAdapter.ImageHolder holder;

   public TempRecorderAdapter$1(TempRecorderAdapter adapter, TempRecorderAdapter.ImageHolder holder) {
      adapter.super();
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      // The checked look moves to the tapped icon at once. The selection itself changes only when
      // the tests below pass.
      if (TempRecorderAdapter.getCurrentView(this.adapter) != null
            && TempRecorderAdapter.getCurrentView(this.adapter) != this.holder.iconView) {
         TempRecorderAdapter.getCurrentView(this.adapter).setChecked(false);
      }

      this.holder.iconView.setChecked(true);
      TempRecorderAdapter.setCurrentView(this.adapter, this.holder.iconView);
      if (TempRecorderAdapter.getClickListener(this.adapter) != null) {
         AETemplateInfo templateInfo = this.adapter.getItem(this.position);
         // Rejects the row already selected, a tap within 200 ms of the last accepted one, and an
         // item still downloading.
         if (this.position != TempRecorderAdapter.getSelectedPosition(this.adapter)
               && System.currentTimeMillis() - TempRecorderAdapter.getLastClickTime(this.adapter) > 200L
               && !templateInfo.isDownLoading()) {
            TempRecorderAdapter.setSelectedPosition(this.adapter, this.position);
            TempRecorderAdapter.getItemClickCallback(this.adapter).onItemClick(this.position, templateInfo);
            TempRecorderAdapter.setLastClickTime(this.adapter, System.currentTimeMillis());
            // A full rebind makes every row's checked state match the new selection.
            this.adapter.notifyDataSetChanged();
         }
      }
   }
}

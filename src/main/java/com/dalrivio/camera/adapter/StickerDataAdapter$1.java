package com.dalrivio.camera.adapter;

import com.alvaza.base.downfile.utils.IDownListener;
import com.dalrivio.camera.R;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.ui.RoundProgressBar;

import java.io.File;

/**
 * Download listener for one template, with fields assigned by its creator. Every outcome clears
 * the adapter's downloader and the downloading flag, because onClickItem refuses items still
 * marked as downloading.
 */
class StickerDataAdapter$1 implements IDownListener {
   public AETemplateInfo template;
   public RoundProgressBar progressBar;
   public StickerDataAdapter adapter;

   @Override
   public void Canceled(long id) {
      StickerDataAdapter.setDownloader(this.adapter, null);
      this.template.setDownLoading(false);
      StickerDataAdapter.showToast(this.adapter,
            StickerDataAdapter.getContext(this.adapter).getString(R.string.vecamera_download_failed));
      // 8 is View.GONE.
      this.progressBar.setVisibility(8);
      this.adapter.notifyItemRangeChanged(StickerDataAdapter.getSelectedPositionOnCancel(this.adapter), 1);
   }

   @Override
   public void Finished(long id, String path) {
      StickerDataAdapter.setDownloader(this.adapter, null);
      this.template.setDownLoading(false);
      this.progressBar.setVisibility(8);
      // The path passed to Finished is not used. The zip is read from getZipPath, so the download
      // must be written there.
      File zipFile = new File(StickerDataAdapter.getZipPath(this.template));
      this.adapter.unzipTemplate(this.template, zipFile);
      // Called after unzipping, so the listener sees the new data path, or an empty one if
      // unzipping failed.
      StickerDataAdapter.getItemClickListener(this.adapter)
            .onItemClick(StickerDataAdapter.getSelectedPositionOnFinish(this.adapter), this.template);
      this.adapter.notifyItemRangeChanged(StickerDataAdapter.getSelectedPositionAfterFinish(this.adapter), 1);
   }

   @Override
   public void onFailed(long id, int code) {
      StickerDataAdapter.setDownloader(this.adapter, null);
      this.template.setDownLoading(false);
      // -1 gets the network message, and any other code gets the generic failure text.
      if (code == -1) {
         StickerDataAdapter.showToast(this.adapter,
               StickerDataAdapter.getContext(this.adapter).getString(com.dalrivio.music.R.string.vemusic_please_check_network));
      } else {
         StickerDataAdapter.showToast(this.adapter,
               StickerDataAdapter.getContext(this.adapter).getString(R.string.vecamera_download_failed));
      }

      this.progressBar.setVisibility(8);
      this.adapter.notifyItemRangeChanged(StickerDataAdapter.getSelectedPositionOnFailed(this.adapter), 1);
   }

   @Override
   public void onProgress(long id, int progress) {
      // Moves the bar directly. The adapter's downloadProgress is not changed here.
      this.progressBar.setProgress(progress);
      this.adapter.notifyItemRangeChanged(StickerDataAdapter.getSelectedPositionOnProgress(this.adapter), 1);
   }
}

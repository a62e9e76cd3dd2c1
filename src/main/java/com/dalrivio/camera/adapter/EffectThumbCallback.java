/*
 * Bundles an EffectsDataAdapter, an EffectFilterInfo and a row position as an
 * EffectsDataAdapter.IThumbCallBack; the class declares no methods of its own.
 */
package com.dalrivio.camera.adapter;

import com.dalrivio.camera.model.EffectFilterInfo;

public final class EffectThumbCallback implements EffectsDataAdapter.IThumbCallBack {
   public final EffectsDataAdapter adapter;
   public final EffectFilterInfo effect;
   public final int position;

   public EffectThumbCallback(EffectsDataAdapter adapter, EffectFilterInfo effect, int position) {
      this.adapter = adapter;
      this.effect = effect;
      this.position = position;
   }
}

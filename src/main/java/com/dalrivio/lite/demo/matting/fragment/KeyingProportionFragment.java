/*
 * Maps the radio group's checked id to a width-to-height ratio and passes it to the host
 * MattingHandler each time the check changes. proportionOf is static, so an id can be mapped
 * without the fragment.
 */
package com.dalrivio.lite.demo.matting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.matting.MattingHandler;
import com.dalrivio.publik.fragment.BaseFragment;

/**
 * The frame proportion of the keying editor: the original, 1:1, 16:9, 9:16, 4:3 or 3:4; a pick
 * goes to the host's onProportion (0 for the original).
 */
public class KeyingProportionFragment extends BaseFragment {
    public MattingHandler mattingHandler;

    public static KeyingProportionFragment newInstance() {
        return new KeyingProportionFragment();
    }

    /** The proportion (width / height) of a radio button; 0 for the original. */
    public static float proportionOf(int checkedId) {
        if (checkedId == R.id.rbProportion11) return 1f;
        if (checkedId == R.id.rbProportion169) return 16f / 9f;
        if (checkedId == R.id.rbProportion916) return 9f / 16f;
        if (checkedId == R.id.rbProportion43) return 4f / 3f;
        if (checkedId == R.id.rbProportion34) return 3f / 4f;
        // Any other id, including the original button or -1 when the group is cleared, gives 0.
        return 0f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MattingHandler, or this cast throws.
        mattingHandler = (MattingHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.velite_fragment_keying_proportion, container, false);
        RadioGroup group = rootView.findViewById(R.id.rgKeyingProportion);
        // RadioGroup fires only on a change, so tapping the button that is already checked sends
        // nothing.
        group.setOnCheckedChangeListener((g, checkedId) -> mattingHandler.onProportion(proportionOf(checkedId)));
        return rootView;
    }
}

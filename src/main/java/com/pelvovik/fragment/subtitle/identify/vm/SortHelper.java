/*
 * Prepares a word list in place. It first binds each word's caption object to the editor video and
 * editor given by the listener, then sorts the list by start time and then end time.
 */
package com.pelvovik.fragment.subtitle.identify.vm;

import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.WordBaseExt;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.caption.CaptionExtObject;

import java.util.Collections;
import java.util.List;

public class SortHelper {

    public static void initList(List<WordBaseExt> list, VideoHandlerListener mListener){
        int size=list.size();
        for (int i = 0; i < size; i++) {
            WordBaseExt wordBaseExt=list.get(i);
            CaptionExtObject captionExtObject=wordBaseExt.getCaption();
            try {
                captionExtObject.setVirtualVideo(mListener.getEditorVideo(),mListener.getEditor());
            } catch (InvalidArgumentException e) {
            }
        }
        sort(list);
    }

    private static void sort(List<WordBaseExt>list){
        // Sorts by start first, using end only to break ties: (100,300), (100,500), (200,250).
        // Collections.sort is stable, so words with equal start and end keep their order.
        Collections.sort(list, (o1, o2) -> {
            int c = Integer.compare(o1.getStart(), o2.getStart());
            if (c == 0) {
                return Integer.compare(o1.getEnd(), o2.getEnd());
            }
            return c;
        });
    }
}

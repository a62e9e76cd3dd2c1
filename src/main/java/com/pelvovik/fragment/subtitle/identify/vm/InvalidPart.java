/*
 * Mutable holder for a span of lines, with its scene and optionally the word it belongs to.
 * splitedList starts null, and toString leaves out the bound word and splitedList.
 */
package com.pelvovik.fragment.subtitle.identify.vm;

import com.pelvovik.model.WordBaseExt;
import com.alvaza.models.Scene;

import java.util.List;

public class InvalidPart {
    public int lineStart,lineEnd;

    public InvalidPart(int lineStart, int lineEnd, Scene scene) {
        // Builds a part with no bound word.
        this(lineStart, lineEnd, scene,null);
    }

    public WordBaseExt mBindWord;

    public InvalidPart(int lineStart, int lineEnd, Scene scene, WordBaseExt bindWord) {
        this.lineStart = lineStart;
        this.lineEnd = lineEnd;
        this.mScene = scene;
        this.mBindWord =bindWord;
    }

    public Scene mScene;

    public List<Scene>splitedList=null;


    @Override
    public String toString() {
        return "InvalidPart{" +
                "lineStart=" + lineStart +
                ", lineEnd=" + lineEnd +
                ", mScene=" + mScene +
                '}';
    }
}

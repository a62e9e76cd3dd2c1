package com.dalrivio.publik.adapter;

import com.dalrivio.publik.model.MyMusicInfo;

/**
 * The "my music" tree: group rows and music rows.
 */
public class MyMusicAdapter {

    /** One row of the tree: type 1 a group title, type 0 a piece of music. */
    public static class TreeNode {
        public int type;
        public String title;
        public MyMusicInfo data;
        public int musicType;
        public int groupId;
        public int index;

        public TreeNode() {
        }

        public TreeNode(TreeNode node) {
            type = node.type;
            title = node.title;
            data = node.data;
            musicType = node.musicType;
            groupId = node.groupId;
            index = node.index;
        }
    }
}

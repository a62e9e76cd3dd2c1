/*
 * Holds one user in a live session: a linked flag, a mute value as an int, and the user's icon, id
 * and name as plain fields.
 */
package com.ixmevik.bossip.ui.model;

public class LiveUserBean {
    private boolean isLinked;
    /**
     * An int rather than a boolean, like the other beans' muteChat fields, so callers compare
     * codes themselves.
     */
    private int muteChat;
    private String userIcon;
    private int userId;
    private String userName;

    /**
     * The getter and setter drop the "is" prefix of the field name, following the usual boolean
     * accessor naming.
     */
    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean linked) {
        isLinked = linked;
    }

    public int getMuteChat() {
        return muteChat;
    }

    public void setMuteChat(int muteChat) {
        this.muteChat = muteChat;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

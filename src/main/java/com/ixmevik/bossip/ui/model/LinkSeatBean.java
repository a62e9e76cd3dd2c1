/*
 * Describes one seat as plain data: a seat status int, a mute flag kept as an int, and the
 * occupying user's icon, id and name. No values are checked or derived, and unset ints read as 0
 * and unset strings as null.
 */
package com.ixmevik.bossip.ui.model;

public class LinkSeatBean {
    private int linkSeatsStatus;
    /**
     * Kept as an int, not a boolean, so callers compare it against whatever codes they use; an
     * unset value reads 0.
     */
    private int muteChat;
    private String userIcon;
    private int userId;
    private String userName;

    public int getLinkSeatsStatus() {
        return linkSeatsStatus;
    }

    public void setLinkSeatsStatus(int linkSeatsStatus) {
        this.linkSeatsStatus = linkSeatsStatus;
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

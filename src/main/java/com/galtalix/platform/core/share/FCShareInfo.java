/*
 * A mutable holder with no checks: the game fills the request fields, and the connection reads
 * them and may write `friendsList` back. In ShareTest the type is a name such as TYPE_INVITE or
 * TYPE_IMAGE_ONLY, and the same text serves as link and image.
 */
package com.galtalix.platform.core.share;

/** What the game asks a platform to share, and the friends list a platform puts back on it. */
public class FCShareInfo {
    private String type;
    private String text;
    /**
     * In ShareTest's invite it holds one friend's id, which becomes the dialog's only recipient.
     */
    private String toUser;
    private String link;
    private String image;
    /**
     * ShareTest sets it whenever `toUser` is non-null, even an empty string, and expects the
     * friends list to be fetched only then.
     */
    private boolean refresh;
    /**
     * A JSON array string; ShareTest reads objects with id, name and picture from it.
     */
    private String friendsList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The path of the image file to share. */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean needRefresh() {
        return refresh;
    }

    public void setNeedRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getFriendsList() {
        return friendsList;
    }

    public void setFriendsList(String friendsList) {
        this.friendsList = friendsList;
    }
}

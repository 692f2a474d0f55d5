// Stand-in for the instant-messaging SDK's user (cn.jpush.im.android.conversation.UserEntity): a user's
// profile as the IM service knows it, plus this user's own marks on them (note name and text,
// blacklist, no-disturb, friend).
package cn.jpush.im.android.conversation;

import android.text.TextUtils;

import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;

public class UserEntity extends UserInfo {
    private long userID;
    private String userName;
    private String appKey;
    private String nickname;
    private String notename;
    private String noteText;
    private String signature;
    private String avatarPath;
    private String avatar;
    private String region;
    private String address;
    private String alias;
    private Gender gender;
    private String genderValue;
    private int star;
    private int blacklist;
    private int noDisturb;
    private boolean friend;

    // Takes other's profile; its blacklist, no-disturb and friend marks (with the note name and text)
    // only where asked, as the user table is written.
    public void updateFrom(UserEntity other, boolean withBlacklist, boolean withNoDisturb, boolean withFriend) {
        userID = other.userID;
        userName = other.userName;
        appKey = other.appKey;
        nickname = other.nickname;
        signature = other.signature;
        avatarPath = other.avatarPath;
        avatar = other.avatar;
        region = other.region;
        address = other.address;
        gender = other.gender;
        genderValue = other.genderValue;
        star = other.star;
        if (withBlacklist) {
            blacklist = other.blacklist;
        }
        if (withNoDisturb) {
            noDisturb = other.noDisturb;
        }
        if (withFriend) {
            friend = other.friend;
            notename = other.notename;
            noteText = other.noteText;
        }
    }

    // The note name when asked for and set, else the nickname, else the user name.
    public String getDisplayName(boolean withNotename) {
        if (withNotename && !TextUtils.isEmpty(notename)) {
            return notename;
        }
        return !TextUtils.isEmpty(nickname) ? nickname : userName;
    }

    @Override
    public File getAvatarFile() {
        if (TextUtils.isEmpty(avatarPath)) {
            return null;
        }
        File file = new File(avatarPath);
        return file.exists() ? file : null;
    }

    @Override
    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String getNotename() {
        return notename;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getGenderValue() {
        return genderValue;
    }

    public void setGenderValue(String genderValue) {
        this.genderValue = genderValue;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    @Override
    public int getNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(int noDisturb) {
        this.noDisturb = noDisturb;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    @Override
    public String toString() {
        return "UserEntity{" + userID + ", " + userName + ", " + appKey + ", " + gender + ", alias=" + alias + "}";
    }
}

/*
 * Holds a user's profile as JSON delivers it: identity, contact, membership, social counts and
 * storage usage. Each @SerializedName repeats its field name, which pins the JSON key even if the
 * Java field is renamed. sex is boxed so a missing value can be held as null, and getSex turns
 * that null into 0. getId and setId read and write the userId field, whose key is userId.
 */
package com.ixmevik.bossip.ui.model;

import com.google.gson.annotations.SerializedName;

public class UserBean {
    @SerializedName("character")
    private String character;
    /**
     * The key keeps the spelling diskRario; changing this string breaks the mapping to the
     * incoming JSON.
     */
    @SerializedName("diskRario")
    private double diskRario;//已用空间百分比
    @SerializedName("expirationDate")
    private String expirationDate;//会员到期日
    /**
     * fans, follows and likeNum have getters but no setters here, so they can be filled only by a
     * field-based deserializer such as Gson.
     */
    @SerializedName("fans")
    private int fans;//粉丝数量
    @SerializedName("follows")
    private int follows;//关注数量
    @SerializedName("headImg")
    private String headImg;//头像
    @SerializedName("likeNum")
    private int likeNum;//收获的赞数量
    @SerializedName("memberlevel")
    private int memberlevel;
    @SerializedName("mobile")
    private String mobile;//用户手机号
    @SerializedName("nickName")
    private String nickName;//用户昵称
    @SerializedName("number")
    private String number;//用户账号号码
    @SerializedName("realName")
    private String realName;//用户真实姓名
    /**
     * Boxed so that a JSON null or a missing key leaves null instead of a primitive default.
     * getSex is the only reader and never returns null.
     */
    @SerializedName("sex")
    private Integer sex;//用户性别
    @SerializedName("signature")
    private String signature;//签名
    /**
     * Total and used space arrive as preformatted strings, so arithmetic needs parsing first;
     * diskRario is the numeric share.
     */
    @SerializedName("totalSpace")
    private String totalSpace;//总空间字符串
    @SerializedName("usedSpace")
    private String usedSpace;//已用空间字符创
    @SerializedName("userId")
    private int userId;//用户id
    @SerializedName("username")
    private String username;//用户名称

    public String getCharacter() {
        return character;
    }

    public double getDiskRario() {
        return diskRario;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public int getFans() {
        return fans;
    }

    public int getFollows() {
        return follows;
    }

    public String getHeadImg() {
        return headImg;
    }

    /**
     * Reads userId; this class has no getUserId.
     */
    public int getId() {
        return userId;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getMemberlevel() {
        return memberlevel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNumber() {
        return number;
    }

    public String getRealName() {
        return realName;
    }

    public int getSex() {
        // Null becomes 0. A payload without sex gives getSex() == 0, the same as an explicit 0, so
        // callers cannot tell the two apart.
        return sex == null ? 0 : sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getTotalSpace() {
        return totalSpace;
    }

    public String getUsedSpace() {
        return usedSpace;
    }

    public String getUsername() {
        return username;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setDiskRario(double diskRario) {
        this.diskRario = diskRario;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }



    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setId(int userId) {
        this.userId = userId;
    }



    public void setMemberlevel(int memberlevel) {
        this.memberlevel = memberlevel;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTotalSpace(String totalSpace) {
        this.totalSpace = totalSpace;
    }

    public void setUsedSpace(String usedSpace) {
        this.usedSpace = usedSpace;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

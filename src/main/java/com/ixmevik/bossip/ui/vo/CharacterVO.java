/*
 * Plain data holder for one character record and its tags, with one getter and one setter per
 * field and no logic or validation. Values are stored and returned as given, so a list handed to a
 * setter is shared with the caller, not copied. Field names serve as property names for bean-style
 * mapping, and the two boolean getters use the is prefix.
 */
package com.ixmevik.bossip.ui.vo;

import java.util.List;

/**
 * 数字人VO
 */

public class CharacterVO {

    /**
     * Kept as text, not a number, so whatever format arrives is stored unparsed.
     */
    private String age;
    /**
     * Counts and flags held as int default to 0, so an absent value cannot be told apart from a
     * real 0.
     */
    private int aiAnswersBodyNum;
    private int audioCustomization;
    /**
     * Fields typed Object have no shape here; a reader must check the runtime type before using
     * brandIntro, brandLogo, brandName, contentTagList, orientTagList, targetUserIds or
     * targetUserList.
     */
    private Object brandIntro;
    private Object brandLogo;
    private Object brandName;
    private Object contentTagList;
    private String description;
    /**
     * Primitive booleans default to false, the same value as an explicit false.
     */
    private boolean existedDigitalHuman;
    private int generateVideoNum;
    private int generateVideoSeconds;
    /**
     * id is a primitive int, so a record with no id reports 0.
     */
    private int id;
    private String image;
    private int imageCustomization;
    private String ipPositioning;
    private String job;
    private int matrixPoolIpNum;
    private String name;
    private Object orientTagList;
    /**
     * The element type is unknown, so items read from this list can only be used as Object.
     */
    private List<?> productTagList;
    private int professionalAudio;
    private boolean status;
    /**
     * Structured tags as TagListBean items, held next to the separate tags string; nothing in this
     * class keeps the two in step.
     */
    private List<TagListBean> tagList;
    private String tags;
    private Object targetUserIds;
    private Object targetUserList;
    private int vipStatus;
    /**
     * Stored as text; no date parsing happens in this class.
     */
    private String vipTime;

    public String getAge() {
        return age;
    }

    public int getAiAnswersBodyNum() {
        return aiAnswersBodyNum;
    }

    public int getAudioCustomization() {
        return audioCustomization;
    }

    public Object getBrandIntro() {
        return brandIntro;
    }

    public Object getBrandLogo() {
        return brandLogo;
    }

    public Object getBrandName() {
        return brandName;
    }

    public Object getContentTagList() {
        return contentTagList;
    }

    public String getDescription() {
        return description;
    }

    public int getGenerateVideoNum() {
        return generateVideoNum;
    }

    public int getGenerateVideoSeconds() {
        return generateVideoSeconds;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getImageCustomization() {
        return imageCustomization;
    }

    public String getIpPositioning() {
        return ipPositioning;
    }

    public String getJob() {
        return job;
    }

    public int getMatrixPoolIpNum() {
        return matrixPoolIpNum;
    }

    public String getName() {
        return name;
    }

    public Object getOrientTagList() {
        return orientTagList;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<?> getProductTagList() {
        return productTagList;
    }

    public int getProfessionalAudio() {
        return professionalAudio;
    }

    public List<TagListBean> getTagList() {
        return tagList;
    }

    public String getTags() {
        return tags;
    }

    public Object getTargetUserIds() {
        return targetUserIds;
    }

    public Object getTargetUserList() {
        return targetUserList;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public String getVipTime() {
        return vipTime;
    }

    /**
     * Because of the is prefix, bean-style mapping sees this property as existedDigitalHuman.
     */
    public boolean isExistedDigitalHuman() {
        return existedDigitalHuman;
    }

    /**
     * Exposed as property status through the is prefix; it reads false both when unset and when
     * set to false.
     */
    public boolean isStatus() {
        return status;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAiAnswersBodyNum(int aiAnswersBodyNum) {
        this.aiAnswersBodyNum = aiAnswersBodyNum;
    }

    public void setAudioCustomization(int audioCustomization) {
        this.audioCustomization = audioCustomization;
    }

    public void setBrandIntro(Object brandIntro) {
        this.brandIntro = brandIntro;
    }

    public void setBrandLogo(Object brandLogo) {
        this.brandLogo = brandLogo;
    }

    public void setBrandName(Object brandName) {
        this.brandName = brandName;
    }

    public void setContentTagList(Object contentTagList) {
        this.contentTagList = contentTagList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExistedDigitalHuman(boolean existedDigitalHuman) {
        this.existedDigitalHuman = existedDigitalHuman;
    }

    public void setGenerateVideoNum(int generateVideoNum) {
        this.generateVideoNum = generateVideoNum;
    }

    public void setGenerateVideoSeconds(int generateVideoSeconds) {
        this.generateVideoSeconds = generateVideoSeconds;
    }

    /**
     * There is no range check: any int, including 0 or a negative value, is stored.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageCustomization(int imageCustomization) {
        this.imageCustomization = imageCustomization;
    }

    public void setIpPositioning(String ipPositioning) {
        this.ipPositioning = ipPositioning;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setMatrixPoolIpNum(int matrixPoolIpNum) {
        this.matrixPoolIpNum = matrixPoolIpNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrientTagList(Object orientTagList) {
        this.orientTagList = orientTagList;
    }

    public void setProductTagList(List<?> productTagList) {
        this.productTagList = productTagList;
    }

    public void setProfessionalAudio(int professionalAudio) {
        this.professionalAudio = professionalAudio;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Stores the caller's list by reference, so later edits to that list change this object's
     * tags.
     */
    public void setTagList(List<TagListBean> tagList) {
        this.tagList = tagList;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTargetUserIds(Object targetUserIds) {
        this.targetUserIds = targetUserIds;
    }

    public void setTargetUserList(Object targetUserList) {
        this.targetUserList = targetUserList;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }



    /**
     * Static nested, so instances can be created on their own, without an enclosing CharacterVO
     * instance.
     */
    public static class TagListBean {

        /**
         * createTime is kept as text and not parsed.
         */
        private String createTime;
        /**
         * delStatus defaults to false and is read through isDelStatus.
         */
        private boolean delStatus;
        private int detailType;
        private int id;
        private String name;
        /**
         * parentId, type, detailType and userId are ints, so a missing value reads as 0.
         */
        private int parentId;
        private int type;
        private int userId;

        public String getCreateTime() {
            return createTime;
        }

        public int getDetailType() {
            return detailType;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getParentId() {
            return parentId;
        }

        public int getType() {
            return type;
        }

        public int getUserId() {
            return userId;
        }

        public boolean isDelStatus() {
            return delStatus;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDelStatus(boolean delStatus) {
            this.delStatus = delStatus;
        }

        public void setDetailType(int detailType) {
            this.detailType = detailType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}

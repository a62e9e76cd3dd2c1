/*
 * Holds one character profile: usage counters and quota numbers, identity and description text,
 * VIP fields, brand details and several tag collections, plus the nested TagListBean for each
 * typed tag. Every member is a plain field with a getter and setter, and no method reads another
 * field, so values can be set in any order. Several fields are declared as Object or List<?>, so
 * their content type is decided only by whoever fills them. Readers must inspect the runtime type
 * before casting.
 */
package com.ixmevik.bossip.ui.model;

import java.util.List;

public class CharacterBean {

    /**
     * The counters from here down to professionalAudio are primitive ints, so an absent value
     * reads as 0 and cannot be told apart from a real zero.
     */
    private int matrixPoolIpNum;
    private int aiAnswersBodyNum;
    private int generateVideoNum;
    private int generateVideoSeconds;
    private int imageCustomization;
    private int audioCustomization;
    private int professionalImage;
    private int professionalAudio;
    private int id;
    private String ipPositioning;
    /**
     * A primitive boolean, so it is false until set. Its getter follows the isX naming used for
     * booleans.
     */
    private boolean status;
    private String age;
    private String name;
    private String image;
    /**
     * tags is a single string kept separately from tagList. Nothing in this class derives one from
     * the other, so updating one leaves the other unchanged.
     */
    private String tags;
    /**
     * Declared as Object, so any value can be stored here. Reading it needs an instanceof check
     * before any cast, or a ClassCastException follows.
     */
    private Object targetUserIds;
    private Object contentTagList;
    private Object orientTagList;
    /**
     * vipStatus, vipVersion and ipLocation are plain ints with no range checks, so any value
     * passed to their setters is stored as given.
     */
    private int vipStatus;
    private int vipVersion;
    private int ipLocation;
    /**
     * The time is held as text and never parsed here, so its format is whatever the source
     * supplies.
     */
    private String vipTime;
    private String description;
    private String job;
    private boolean existedDigitalHuman;
    /**
     * The three brand fields share the Object typing of the user-id and tag fields above and carry
     * the same casting rule.
     */
    private Object brandName;
    private Object brandLogo;
    private Object brandIntro;
    /**
     * Elements of a List<?> can be read only as Object, and through this reference nothing but
     * null can be added.
     */
    private List<?> productTagList;
    private List<?> targetUserList;
    /**
     * Unlike the two wildcard lists, tagList is typed, so its elements can be read as TagListBean
     * without a cast.
     */
    private List<TagListBean> tagList;

    public int getMatrixPoolIpNum() {
        return matrixPoolIpNum;
    }

    public void setMatrixPoolIpNum(int matrixPoolIpNum) {
        this.matrixPoolIpNum = matrixPoolIpNum;
    }

    public int getAiAnswersBodyNum() {
        return aiAnswersBodyNum;
    }

    public void setAiAnswersBodyNum(int aiAnswersBodyNum) {
        this.aiAnswersBodyNum = aiAnswersBodyNum;
    }

    public int getGenerateVideoNum() {
        return generateVideoNum;
    }

    public void setGenerateVideoNum(int generateVideoNum) {
        this.generateVideoNum = generateVideoNum;
    }

    public int getGenerateVideoSeconds() {
        return generateVideoSeconds;
    }

    public void setGenerateVideoSeconds(int generateVideoSeconds) {
        this.generateVideoSeconds = generateVideoSeconds;
    }

    public int getImageCustomization() {
        return imageCustomization;
    }

    public void setImageCustomization(int imageCustomization) {
        this.imageCustomization = imageCustomization;
    }

    public int getAudioCustomization() {
        return audioCustomization;
    }

    public void setAudioCustomization(int audioCustomization) {
        this.audioCustomization = audioCustomization;
    }

    public int getProfessionalImage() {
        return professionalImage;
    }

    public void setProfessionalImage(int professionalImage) {
        this.professionalImage = professionalImage;
    }

    public int getProfessionalAudio() {
        return professionalAudio;
    }

    public void setProfessionalAudio(int professionalAudio) {
        this.professionalAudio = professionalAudio;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIpPositioning() {
        return ipPositioning;
    }

    public void setIpPositioning(String ipPositioning) {
        this.ipPositioning = ipPositioning;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Object getTargetUserIds() {
        return targetUserIds;
    }

    public void setTargetUserIds(Object targetUserIds) {
        this.targetUserIds = targetUserIds;
    }

    public Object getContentTagList() {
        return contentTagList;
    }

    public void setContentTagList(Object contentTagList) {
        this.contentTagList = contentTagList;
    }

    public Object getOrientTagList() {
        return orientTagList;
    }

    public void setOrientTagList(Object orientTagList) {
        this.orientTagList = orientTagList;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getVipVersion() {
        return vipVersion;
    }

    public void setVipVersion(int vipVersion) {
        this.vipVersion = vipVersion;
    }

    public int getIpLocation() {
        return ipLocation;
    }

    public void setIpLocation(int ipLocation) {
        this.ipLocation = ipLocation;
    }

    public String getVipTime() {
        return vipTime;
    }

    public void setVipTime(String vipTime) {
        this.vipTime = vipTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public boolean isExistedDigitalHuman() {
        return existedDigitalHuman;
    }

    public void setExistedDigitalHuman(boolean existedDigitalHuman) {
        this.existedDigitalHuman = existedDigitalHuman;
    }

    public Object getBrandName() {
        return brandName;
    }

    public void setBrandName(Object brandName) {
        this.brandName = brandName;
    }

    public Object getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(Object brandLogo) {
        this.brandLogo = brandLogo;
    }

    public Object getBrandIntro() {
        return brandIntro;
    }

    public void setBrandIntro(Object brandIntro) {
        this.brandIntro = brandIntro;
    }

    public List<?> getProductTagList() {
        return productTagList;
    }

    public void setProductTagList(List<?> productTagList) {
        this.productTagList = productTagList;
    }

    public List<?> getTargetUserList() {
        return targetUserList;
    }

    public void setTargetUserList(List<?> targetUserList) {
        this.targetUserList = targetUserList;
    }

    public List<TagListBean> getTagList() {
        return tagList;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getTagList, and the reverse is also true.
     */
    public void setTagList(List<TagListBean> tagList) {
        this.tagList = tagList;
    }

    /**
     * Describes one tag with its owner id, creation time text, deletion flag, detail type, type,
     * id, parent id and name. Being static, it holds no reference to an enclosing CharacterBean
     * and can be created on its own.
     */
    public static class TagListBean {

        private int userId;
        private String createTime;
        /**
         * A primitive boolean that reads false until setDelStatus is called. Its getter is
         * isDelStatus.
         */
        private boolean delStatus;
        private int detailType;
        /**
         * Typed as Object like the outer class's loose fields, so callers must check its runtime
         * type before use.
         */
        private Object labelIdList;
        private int type;
        private int id;
        /**
         * parentId matches another tag's id by value only, and this class does no lookup or check
         * of that link.
         */
        private int parentId;
        private String name;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public boolean isDelStatus() {
            return delStatus;
        }

        public void setDelStatus(boolean delStatus) {
            this.delStatus = delStatus;
        }

        public int getDetailType() {
            return detailType;
        }

        public void setDetailType(int detailType) {
            this.detailType = detailType;
        }

        public Object getLabelIdList() {
            return labelIdList;
        }

        public void setLabelIdList(Object labelIdList) {
            this.labelIdList = labelIdList;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

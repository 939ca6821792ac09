/*
 * Model for one consultation message, carrying contact details, the chosen project and a read
 * flag, and passed between components as a Parcelable. Read state is stored as the int is_read and
 * exposed as a boolean. The message type can be set directly or falls back to one derived from sex
 * through BxnUser.Sex. writeToParcel and the Parcel constructor must keep the same field order,
 * and the type is parcelled by its enum ordinal.
 */
package com.norlavo.baixiniu.net.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlavo.baixiniu.net.project.BxnProject;
import com.norlavo.baixiniu.net.user.BxnUser;

/**
 * 咨询列表
 */

public class MessageConsultation implements Parcelable {

    private Long id;// 主键
    private String name;// 联系人姓名
    private String content;// 详细说明
    private String phone;// 联系电话
    private int sex;//  用户性别
    private String project_id;// 项目id
    private String create_time;// 创建时间 1970-01-01 08:00:00
    private int is_read;// 是否已经阅读 1是， 0否

    private BxnProject project;// 所选楼盘
    private MessageType messageType;// 消息类型

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only 1 counts as read; 0 or any other number is treated as unread.
     */
    public boolean isRead() {
        return is_read == 1;
    }

    /**
     * Writes only 1 or 0, so a value set here always reads back through isRead as expected.
     */
    public void setRead(boolean read) {
        is_read = read ? 1 : 0;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public BxnProject getProject() {
        return project;
    }

    public void setProject(BxnProject project) {
        this.project = project;
    }

    /**
     * Leaves the whole mapping to BxnUser.Sex, so the text depends on how getSex resolves the
     * stored int.
     */
    public String getSexStr() {
        return BxnUser.Sex.getSex(sex).getStr();
    }

    public int getSex() {
        return sex;
    }

    /**
     * With no type set, Man or Woman is derived from sex and any other result gives null; the
     * derived value is not stored, and Sys only comes back after setMessageType.
     */
    public MessageType getMessageType() {
        if (messageType == null){
            BxnUser.Sex s = BxnUser.Sex.getSex(getSex());
            if (BxnUser.Sex.Man == s){
                return MessageType.Man;
            }
            if (BxnUser.Sex.Woman == s){
                return MessageType.Woman;
            }
        }
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageConsultation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id distinct from a number, which writeLong could not; readValue
        // in the constructor reverses it.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeString(this.phone);
        dest.writeInt(this.sex);
        dest.writeString(this.project_id);
        dest.writeString(this.create_time);
        dest.writeInt(this.is_read);
        dest.writeParcelable(this.project, flags);
        // -1 marks a missing type; otherwise the ordinal is written, e.g. Woman becomes 2.
        dest.writeInt(this.messageType == null ? -1 : this.messageType.ordinal());
    }

    protected MessageConsultation(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.content = in.readString();
        this.phone = in.readString();
        this.sex = in.readInt();
        this.project_id = in.readString();
        this.create_time = in.readString();
        this.is_read = in.readInt();
        this.project = in.readParcelable(BxnProject.class.getClassLoader());
        int tmpMessageType = in.readInt();
        // Maps the ordinal back through values(), so reordering MessageType constants would change
        // which type a parcelled number restores.
        this.messageType = tmpMessageType == -1 ? null : MessageType.values()[tmpMessageType];
    }

    public static final Creator<MessageConsultation> CREATOR = new Creator<MessageConsultation>() {
        @Override
        public MessageConsultation createFromParcel(Parcel source) {
            return new MessageConsultation(source);
        }

        @Override
        public MessageConsultation[] newArray(int size) {
            return new MessageConsultation[size];
        }
    };
}

/*
 * Holds one form member as parsed from a server response, each field bound by Gson to the JSON key
 * in its annotation, and converts it into the domain Member of the same simple name through map.
 * Because the two classes share that name, the domain type is written with its full package
 * wherever it appears here.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

public class Member {
    @Expose
    @SerializedName("member_id")
    private Integer memberId;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("profile_image_id")
    private Integer profileImageId;
    @Expose
    @SerializedName("modified")
    private String modified;
    @Expose
    @SerializedName("member_label")
    private String memberLabel;

    /**
     * Builds the domain member through setters, substituting 0 for a missing profile image id and
     * converting the modified datetime text through TimeFunctions; the phone number is not copied.
     */
    public com.ixvoto.nestforms.domain.model.Member map() {
        final com.ixvoto.nestforms.domain.model.Member member = new com.ixvoto.nestforms.domain.model.Member();
        member.setId(memberId);
        member.setAvatarID(profileImageId == null ? 0 : profileImageId);
        member.setLabel(memberLabel);
        member.setModified(TimeFunctions.getTimeFromDBDatetime(modified, false));
        return member;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getProfileImageId() {
        return profileImageId;
    }

    public void setProfileImageId(Integer profileImageId) {
        this.profileImageId = profileImageId;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getMemberLabel() {
        return memberLabel;
    }

    public void setMemberLabel(String memberLabel) {
        this.memberLabel = memberLabel;
    }

}

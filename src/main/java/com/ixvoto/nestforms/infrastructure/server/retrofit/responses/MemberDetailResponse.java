/*
 * Gson data holder for a member's details as the server returns them. Each field is bound to a
 * snake_case JSON key by @SerializedName. The getters and setters only read and write the fields
 * and convert nothing, so IDs and the modified timestamp stay as the strings received.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberDetailResponse {
    @SerializedName("member_code")
    @Expose
    private String code;

    @SerializedName("member_reference_code")
    @Expose
    private String referenceCode;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("modified")
    @Expose
    private String modified;

    /**
     * Kept as a String even though it is an ID, so no numeric parsing or validation happens here.
     */
    @SerializedName("member_id")
    @Expose
    private String memberId;

    @SerializedName("profile_image_id")
    @Expose
    private String profileImageId;

    /**
     * Declared as Object so Gson accepts any JSON type here: a number arrives as a Double, a
     * string as a String, and an object as a map. Callers must check the runtime type before using
     * the value.
     */
    @SerializedName("force_brand_id")
    @Expose
    private Object forceBrandId;

    @SerializedName("force_brand_timestamp")
    @Expose
    private Object forceBrandTimestamp;

    /**
     * Kept as one raw string; nothing here splits it into separate tags.
     */
    @SerializedName("custom_tags")
    @Expose
    private String customTags;

    /**
     * account_type, member_label and member_role are plain strings and are not checked against any
     * set of allowed values.
     */
    @SerializedName("account_type")
    @Expose
    private String accountType;
    @SerializedName("member_label")
    @Expose
    private String memberLabel;
    @SerializedName("member_role")
    @Expose
    private String memberRole;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getProfileImageId() {
        return profileImageId;
    }

    public void setProfileImageId(String profileImageId) {
        this.profileImageId = profileImageId;
    }

    public Object getForceBrandId() {
        return forceBrandId;
    }

    public void setForceBrandId(Object forceBrandId) {
        this.forceBrandId = forceBrandId;
    }

    public Object getForceBrandTimestamp() {
        return forceBrandTimestamp;
    }

    public void setForceBrandTimestamp(Object forceBrandTimestamp) {
        this.forceBrandTimestamp = forceBrandTimestamp;
    }

    public String getCustomTags() {
        return customTags;
    }

    public void setCustomTags(String customTags) {
        this.customTags = customTags;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getMemberLabel() {
        return memberLabel;
    }

    public void setMemberLabel(String memberLabel) {
        this.memberLabel = memberLabel;
    }

    public String getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }
}

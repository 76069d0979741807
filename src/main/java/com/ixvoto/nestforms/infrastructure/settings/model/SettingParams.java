/*
 * Serializable holder for user settings: image upload and its size, the login-check and brand
 * flags, and stored credentials and member details. It only carries values through getters and
 * setters, and callers read and write it as one object.
 */
package com.ixvoto.nestforms.infrastructure.settings.model;

import com.ixvoto.nestforms.infrastructure.settings.Settings;

import java.io.Serializable;

public class SettingParams implements Serializable {

   /**
    * Changing this value makes SettingParams instances serialized earlier fail to deserialize with
    * InvalidClassException.
    */
   private static final long serialVersionUID = -2100342803829850678L;

   private boolean uploadImages = false;
   /**
    * The only flag that defaults to true; the other two start false.
    */
   private boolean noLoginCheck = true;
   private boolean askWhenForceBrand = false;
   /**
    * Full size applies until a setter picks another Settings.ImageSize.
    */
   private Settings.ImageSize imageSize = Settings.ImageSize.FULL;
   private String username = null;
   private String password = null;
   private String memberID = null;
   /**
    * Has no initializer, so like the three fields above it starts null.
    */
   private String memberLabel;

   public SettingParams() {

   }

   public boolean isUploadImages() {
      return uploadImages;
   }

   public void setUploadImages(boolean uploadImages) {
      this.uploadImages = uploadImages;
   }

   public boolean isNoLoginCheck() {
      return noLoginCheck;
   }

   public void setNoLoginCheck(boolean noLoginCheck) {
      this.noLoginCheck = noLoginCheck;
   }

   public boolean isAskWhenForceBrand() {
      return askWhenForceBrand;
   }

   public void setAskWhenForceBrand(boolean askWhenForceBrand) {
      this.askWhenForceBrand = askWhenForceBrand;
   }

   public Settings.ImageSize getImageSize() {
      return imageSize;
   }

   public void setImageSize(Settings.ImageSize imageSize) {
      this.imageSize = imageSize;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getPassword() {
      return password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public String getMemberID() { return memberID; }

   public void setMemberID(String memberID) { this.memberID = memberID; }

   public String getMemberLabel() {
      return memberLabel;
   }

   public void setMemberLabel(String memberLabel) {
      this.memberLabel = memberLabel;
   }

   public static long getSerialVersionUID() {
      return serialVersionUID;
   }
}

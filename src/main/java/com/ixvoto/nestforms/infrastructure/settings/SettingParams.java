/*
 * Serializable holder for one set of settings values, exposed through plain getters and setters
 * with no validation. The defaults leave image upload and the force-brand prompt off, the login
 * check skipped, the image size at FULL, and the username, password, member ID and member label
 * null.
 */
package com.ixvoto.nestforms.infrastructure.settings;

import java.io.Serializable;

public class SettingParams implements Serializable
{
	/**
	 * Fixed serialization ID, so instances serialized earlier can still be read after compatible
	 * field changes; changing it makes those stored instances unreadable.
	 */
	private static final long serialVersionUID = -2100342803829850678L;
	private boolean uploadImages = false;
	/**
	 * True by default, so the login check is skipped unless a caller sets this to false.
	 */
	private boolean noLoginCheck = true;
	private boolean askWhenForceBrand = false;
	private Settings.ImageSize imageSize = Settings.ImageSize.FULL;
	private String username = null;
	private String password = null;
	private String memberID = null;
	private String memberLabel;


	public boolean isUploadImages()
	{
		return uploadImages;
	}

	public void setUploadImages(boolean uploadImages)
	{
		this.uploadImages = uploadImages;
	}

	public boolean isNoLoginCheck()
	{
		return noLoginCheck;
	}

	public void setNoLoginCheck(boolean noLoginCheck)
	{
		this.noLoginCheck = noLoginCheck;
	}

	public boolean isAskWhenForceBrand()
	{
		return askWhenForceBrand;
	}

	public void setAskWhenForceBrand(boolean askWhenForceBrand)
	{
		this.askWhenForceBrand = askWhenForceBrand;
	}

	public Settings.ImageSize getImageSize()
	{
		return imageSize;
	}

	public void setImageSize(Settings.ImageSize imageSize)
	{
		this.imageSize = imageSize;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getMemberID()
	{
		return memberID;
	}

	public void setMemberID(String memberID)
	{
		this.memberID = memberID;
	}

	public String getMemberLabel()
	{
		return memberLabel;
	}

	public void setMemberLabel(String memberLabel)
	{
		this.memberLabel = memberLabel;
	}

	public static long getSerialVersionUID()
	{
		return serialVersionUID;
	}
}

/*
 * Gson holder for a brand entry from the server; map turns it into the domain Brand.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Brand {

    /**
     * Boxed Integer fields stay null when their JSON key is missing.
     */
    @SerializedName("brand_id")
    @Expose
    private Integer brandId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("color_style")
    @Expose
    private String colorStyle;
    @SerializedName("logo_id")
    @Expose
    private Integer logoId;

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColorStyle() {
        return colorStyle;
    }

    public void setColorStyle(String colorStyle) {
        this.colorStyle = colorStyle;
    }

    public Integer getLogoId() {
        return logoId;
    }

    public void setLogoId(Integer logoId) {
        this.logoId = logoId;
    }

    /**
     * Builds a new domain object on every call, so later changes to this response do not reach
     * earlier results.
     */
    public com.ixvoto.nestforms.domain.model.Brand map() {
        com.ixvoto.nestforms.domain.model.Brand currentBrand = new com.ixvoto.nestforms.domain.model.Brand();
        currentBrand.setID(brandId);
        // A missing logo_id becomes 0. brandId gets no such default and is passed on unchanged.
        currentBrand.setLogoID(logoId == null ? 0 : logoId);
        currentBrand.setName(name);
        // color_style becomes the domain theme.
        currentBrand.setTheme(colorStyle);
        return currentBrand;
    }

}

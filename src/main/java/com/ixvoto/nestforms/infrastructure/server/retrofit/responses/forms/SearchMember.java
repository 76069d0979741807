/*
 * Gson-mapped record of one member found by a search, with an id, username, label, payment plan
 * and custom tags.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchMember {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("payment_plan")
    @Expose
    private String paymentPlan;
    @SerializedName("custom_tags")
    @Expose
    private String customTags;

    /**
     * Returns a new SearchMember holding the same five values. The values are immutable Strings
     * and an Integer, so later setter calls on either object do not show in the other.
     */
    public SearchMember map() {
        SearchMember searchMember = new SearchMember();
        searchMember.setId(id);
        searchMember.setUsername(username);
        searchMember.setLabel(label);
        searchMember.setPaymentPlan(paymentPlan);
        searchMember.setCustomTags(customTags);
        return searchMember;
    }

    /**
     * Nullable, since the id is a boxed Integer and stays null when the JSON lacks it.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPaymentPlan() {
        return paymentPlan;
    }

    public void setPaymentPlan(String paymentPlan) {
        this.paymentPlan = paymentPlan;
    }

    public String getCustomTags() {
        return customTags;
    }

    public void setCustomTags(String customTags) {
        this.customTags = customTags;
    }

}

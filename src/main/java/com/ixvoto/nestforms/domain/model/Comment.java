/*
 * A located text comment with latitude, longitude and a timestamp, plus its compact string form.
 * getCommentString writes key=value fields joined by ";" with the text percent-style escaped;
 * parseComment reverses this, and parseCommentsList reads several such strings joined by "|".
 * getFormattedDatetime renders the timestamp for display in the device's date and time formats.
 */
package com.ixvoto.nestforms.domain.model;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.other.modules.TextFunctions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Comment {
    /**
     * These keys are the serialized field names shared by getCommentString and parseComment.
     */
    public static final String KEY_TEXT = "t";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_TIMESTAMP = "ts";

    private String text;
    private double lat;
    private double lng;
    private long timestamp;

    /**
     * Parameter order is lng before lat, unlike the field order and the serialized string.
     */
    public Comment(String text, double lng, double lat, long timestamp) {
        this.text = text;
        this.lat = lat;
        this.lng = lng;
        this.timestamp = timestamp;
    }

    public Comment() {

    }

    //parse a single comment string; returns null without a lat key
    public static Comment parseComment(String commentString) {
        if(commentString == null)
            return null;

        Comment comment = null;
        // explodeWithKeys splits on ";" into a key map; only the lat key is checked, and the text
        // is unescaped after splitting so encoded separators come back intact.
        Map<String, String> commentData = TextFunctions.explodeWithKeys(commentString,";");
        if(commentData.containsKey(KEY_LAT)) {
            comment = new Comment();
            comment.setText(unescapeText(commentData.get(KEY_TEXT)));
            comment.setLat(Double.parseDouble(commentData.get(KEY_LAT)));
            comment.setLng(Double.parseDouble(commentData.get(KEY_LNG)));
            comment.setTimestamp(Long.parseLong(commentData.get(KEY_TIMESTAMP)));
        }

        return (comment);
    }

    //parse string with comments separated by |
    public static List<Comment> parseCommentsList(String comments) {
        // Splitting on "|" holds because escapeText turns any "|" in the text into %7C; entries
        // that parse to null are dropped.
        List<String> commentsArray = TextFunctions.explode(comments, "|");
        List<Comment> result = new ArrayList<>();
        for(String commentString : commentsArray) {
            Comment comment = Comment.parseComment(commentString);
            if(comment != null)
                result.add(comment);
        }

        return result;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * timestamp is read as epoch milliseconds by java.util.Date. For today only the locale time is
     * shown, such as "14:05"; otherwise the locale date, a space, then the time. Any failure
     * returns an empty string.
     */
    public String getFormattedDatetime(Context context) {
        String result = "";
        try {
            Date when = new Date(this.timestamp);
            if (!DateUtils.isToday(when.getTime())) {
                result += DateFormat.getDateFormat(context).format(when) + " ";
            }
            result += DateFormat.getTimeFormat(context).format(when);
        } catch (Exception ex) {
            AnalyticsEvent.logException(ex);
            return "";
        }
        return (result);
    }

    /**
     * Keys must match the KEY_ constants that parseComment reads back. The text is escaped, so
     * that ";", "=" and "|" in it don't split it.
     */
    public String getCommentString() {
        //timestamp
        return ("t=" + escapeText(text) + ";ts=" + timestamp + ";lat=" + lat + ";lng=" + lng);
    }

    // "%" is escaped first and unescaped last, so an escape never comes from the text itself.
    private static String escapeText(String text) {
        // Example: "a;b%" becomes "a;b%25" then "a%3Bb%25"; unescapeText turns that back into
        // "a;b%".
        return text == null ? null : text.replace("%", "%25").replace(";", "%3B").replace("=", "%3D").replace("|", "%7C");
    }

    private static String unescapeText(String text) {
        return text == null ? null : text.replace("%3B", ";").replace("%3D", "=").replace("%7C", "|").replace("%25", "%");
    }
}

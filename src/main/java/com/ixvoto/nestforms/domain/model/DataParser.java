/*
 * Turns a JSON export response into a filename and contents pair by mapping it with Gson onto
 * EventFileResponse.
 */
package com.ixvoto.nestforms.domain.model;

import com.google.gson.Gson;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.EventFileResponse;

import java.util.Objects;

import java.security.InvalidParameterException;

import org.json.JSONObject;

public class DataParser {

    public static String[] parseExportResponseFile(JSONObject jsonObject) throws Exception {
        EventFileResponse response = new Gson().fromJson(jsonObject.toString(), EventFileResponse.class);

        // Checks run in order: any layouts present throws first, even over an error result; then
        // "error" throws with the response message; then a document yields {filename, contents};
        // otherwise an empty array.
        if (response.getLayouts() != null) {
            throw new InvalidParameterException("layout_id required");
        } else if (Objects.equals(response.getResult(), "error")) {
            throw new Exception(response.getMessage());
        } else if (response.getDocument() != null) {
            return new String[]{
                        response.getDocument().getFilename(),
                        response.getDocument().getContents()
                };
        } else {
            return new String[]{};
        }
    }
}

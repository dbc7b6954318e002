/*
 * Gson model holding one string read from the JSON key "0", exposed through a read-only getter.
 */
package com.velsarel.eschoolsolution.model_class;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Studentname {

    @SerializedName("0")
    private String jsonMember0;

    public String getJsonMember0() {
        return jsonMember0;
    }
}

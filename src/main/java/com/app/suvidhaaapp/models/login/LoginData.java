/*
 * Payload of a login reply: user id, username, name and number, each a String that Gson fills from
 * its key and leaves null when the key is missing.
 */
package com.app.suvidhaaapp.models.login;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("username")
    private String username;

    @SerializedName("name")
    private String name;

    @SerializedName("number")
    private String number;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}

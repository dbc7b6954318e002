package com.velsarel.eschoolsolution.model_class;

/**
 * One student found by the forgotten-password lookup: name, user name and password.
 */
public class frgtpswd_model {
    public final String name, username, password;

    public frgtpswd_model(String name, String username, String password) {
        this.name = name;
        this.username = username;
        this.password = password;
    }
}

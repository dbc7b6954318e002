package com.velsarel.eschoolsolution.model_class;

/**
 * A sibling of the logged-in student: photo url, name and the login used to switch to them.
 */
public class Sibling {
    private final String image, name, loginId, loginPass;

    public Sibling(String image, String name, String loginId, String loginPass) {
        this.image = image;
        this.name = name;
        this.loginId = loginId;
        this.loginPass = loginPass;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getLoginID() {
        return loginId;
    }

    public String getLoginPass() {
        return loginPass;
    }
}

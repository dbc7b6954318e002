package com.velsarel.eschoolsolution.model_class;

/**
 * A student with a birthday: name, division, photo url and date of birth (day/month/year).
 */
public class StudentBirthdayClass {
    private final String name, division, url, dob;

    public StudentBirthdayClass(String name, String division, String url, String dob) {
        this.name = name;
        this.division = division;
        this.url = url;
        this.dob = dob;
    }

    public String getName() {
        return name;
    }

    public String getDivision() {
        return division;
    }

    public String getUrl() {
        return url;
    }

    public String getDob() {
        return dob;
    }
}

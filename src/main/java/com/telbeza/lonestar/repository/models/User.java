package com.telbeza.lonestar.repository.models;

import com.google.gson.annotations.SerializedName;

// the user's profile as the accounts server sends it at sign in and analytics reports it (stored by UserStore)
public class User {

    /**
     * Gson leaves any absent key null, so every getter here may return null. The creation date
     * stays the server's text and is not parsed.
     */
    @SerializedName("AccCreationDate")
    private String accCreationDate;
    @SerializedName("FirstName")
    private String firstName;
    @SerializedName("LastName")
    private String lastName;
    @SerializedName("Profession")
    private String profession;
    @SerializedName("Specialty")
    private String specialty;

    public String getAccCreationDate() {
        return accCreationDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfession() {
        return profession;
    }

    public String getSpecialty() {
        return specialty;
    }
}

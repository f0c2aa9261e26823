package com.telbeza.lonestar.repository.models;

// the user's profile as analytics reports it (stored by UserStore)
public class User {

    private String accCreationDate;
    private String firstName;
    private String lastName;
    private String profession;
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

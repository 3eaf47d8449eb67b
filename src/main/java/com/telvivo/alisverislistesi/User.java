package com.telvivo.alisverislistesi;

/**
 * What is stored under users/<uid>: the email that senders look a user up by, and the
 * registration token that push messages are addressed to.
 */
public class User {
    private String email;
    private String registrationToken;

    public User() {
    }

    public User(String email, String registrationToken) {
        this.email = email;
        this.registrationToken = registrationToken;
    }

    public String getEmail() {
        return email;
    }

    public String getRegistrationToken() {
        return registrationToken;
    }
}

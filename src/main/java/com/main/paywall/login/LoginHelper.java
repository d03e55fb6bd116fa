/*
 * Immutable request chosen by constructor: the two-string form always sets EMAIL with the given
 * credentials, while the provider form leaves email and password null, even when given EMAIL.
 */
package com.main.paywall.login;

/**
 * What the login screen asks for: an e-mail/password pair or a sign-in provider.
 */
public class LoginHelper {

    public enum Provider {
        EMAIL, GOOGLE, FB
    }

    private final Provider provider;
    private final String email;
    private final String password;

    public LoginHelper(String email, String password) {
        this.provider = Provider.EMAIL;
        this.email = email;
        this.password = password;
    }

    /**
     * Callers reading credentials must check the provider first.
     */
    public LoginHelper(Provider provider) {
        this.provider = provider;
        this.email = null;
        this.password = null;
    }

    public Provider getProvider() {
        return provider;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}

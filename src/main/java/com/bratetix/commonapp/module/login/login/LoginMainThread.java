package com.bratetix.commonapp.module.login.login;

/**
 * Event posted from the login check thread so the login screen sets up its views on the main
 * thread once no cached user could log in.
 */
public class LoginMainThread {
}

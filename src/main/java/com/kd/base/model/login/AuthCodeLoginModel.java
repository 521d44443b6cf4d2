package com.kd.base.model.login;

/**
 * Result of an SMS-code login: the same session and profile as an auto-login.
 */
public class AuthCodeLoginModel extends AutoLoginModel {
}

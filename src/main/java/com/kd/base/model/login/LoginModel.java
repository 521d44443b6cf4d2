package com.kd.base.model.login;

/**
 * Result of a phone + password login: the same session and profile as an auto-login.
 */
public class LoginModel extends AutoLoginModel {
}

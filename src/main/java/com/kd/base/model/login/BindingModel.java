package com.kd.base.model.login;

/**
 * Result of binding a phone to a WeChat account: the same session and profile as a login.
 */
public class BindingModel extends AutoLoginModel {
}

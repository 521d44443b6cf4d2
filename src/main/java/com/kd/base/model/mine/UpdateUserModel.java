package com.kd.base.model.mine;

import com.kd.base.model.login.AutoLoginModel;

/**
 * Result of completing the profile: the session and profile to keep.
 */
public class UpdateUserModel extends AutoLoginModel {
}

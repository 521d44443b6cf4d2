// Stand-in for the Shanyan SDK's internal com.sdk.base.framework.config.Config.
package com.sdk.base.framework.config;

public class Config {

    /** Debug flag of the carrier SDK; off here. */
    public static Boolean defaultFlag = Boolean.FALSE;
}

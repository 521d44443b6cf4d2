/*
 * Turns a distance string in metres into display text, switching to kilometres with one decimal
 * above 1000.
 */
package com.kd.base.util;

import java.text.DecimalFormat;

public class DistanceUtil {

    /**
     * 格式化距离
     */
    public static String format(String distance) {

        try {
            double temp = Double.parseDouble(distance);
            // Exactly 1000 stays in metres: "1000" gives "1000.0m", "1500" gives "1.5km", and null
            // or non-numeric input is caught and gives an empty string.
            if (temp > 1000) {
                return new DecimalFormat("#.0").format(temp / 1000) + "km";
            } else {
                return temp + "m";
            }
        } catch (Exception ex) {
            return "";
        }

    }
}

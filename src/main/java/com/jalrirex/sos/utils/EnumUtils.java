package com.jalrirex.sos.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Enum helpers.
 */
public class EnumUtils {

    /**
     * The @SerializedName value of the constant, the form Gson sends it in; its name() when the
     * constant has none.
     */
    public static String GetSerializedNameValue(Enum<?> value) {
        try {
            SerializedName serializedName = value.getDeclaringClass().getField(value.name())
                    .getAnnotation(SerializedName.class);
            if (serializedName != null) {
                return serializedName.value();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return value.name();
    }
}

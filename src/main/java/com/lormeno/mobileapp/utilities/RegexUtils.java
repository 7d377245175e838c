/*
 * Precompiled, shareable patterns; a phone match spans 7 to 22 characters, starting with a digit,
 * '+' or '(' and ending with a digit or ')'.
 */
package com.lormeno.mobileapp.utilities;

import java.util.regex.Pattern;

public class RegexUtils {

    public static final Pattern EMAIL_ADDRESS = Pattern
            .compile("[a-zA-Z0-9._%+-]{1,256}" +
                    "@" +
                    "[a-zA-Z0-9]{1,64}" +
                    "." +
                    "[a-zA-Z0-9-]{1,25}" +
                    "." +
                    "[a-zA-Z0-9-]{1,4}"
            );
    public static final Pattern PHONE = Pattern.compile("[0-9+\\(][-\\(\\)+0-9\\.(\\s*)]{5,20}[0-9\\)]");
}

/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant for other code to reference.
 */
package com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.permission.C2D_MESSAGE";
    }
}

package com.dorrotro.FashionDreamID;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name that lets this package receive C2D (GCM) messages.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorrotro.FashionDreamID.permission.C2D_MESSAGE";
    }
}

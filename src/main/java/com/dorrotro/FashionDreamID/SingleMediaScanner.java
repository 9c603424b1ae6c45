package com.dorrotro.FashionDreamID;

/** The media scanner type that JNIHspMgr keeps a field of; no job uses it yet. */
public class SingleMediaScanner {
}

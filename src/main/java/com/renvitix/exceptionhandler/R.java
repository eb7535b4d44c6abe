package com.renvitix.exceptionhandler;

public final class R {

    private R() { }
}

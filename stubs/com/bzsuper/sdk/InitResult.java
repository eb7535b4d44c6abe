package com.bzsuper.sdk;

/**
 * Stand-in (channel SDK): an init result; the project reads nothing of it.
 */
public class InitResult {
}

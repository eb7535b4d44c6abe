package com.bzsuper.sdk;

/**
 * Stand-in (channel SDK): a pay result; the project reads nothing of it.
 */
public class PayResult {
}

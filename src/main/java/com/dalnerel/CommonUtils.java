package com.dalnerel;

/**
 * Shared helpers of the SDK's screens; they hold a field of this type and need no member yet.
 */
public class CommonUtils {
}

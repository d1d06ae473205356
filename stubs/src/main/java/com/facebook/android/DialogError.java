package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's error of the sign-in dialog; the sign-in stand-in never raises it.
 */
public class DialogError extends Throwable
{
}

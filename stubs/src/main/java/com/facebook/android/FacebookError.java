package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's error of a sign-in; the sign-in stand-in never raises it.
 */
public class FacebookError extends RuntimeException
{
}

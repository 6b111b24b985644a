package com.king.batterysaver.inapp;

/**
 * Part of the in-app billing stand-in: a completed purchase, which the app only receives.
 */
public class Purchase {
}

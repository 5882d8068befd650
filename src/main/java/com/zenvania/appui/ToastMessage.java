package com.zenvania.appui;

/**
 * duration is in milliseconds and is passed to Thread.sleep.
 */
final class ToastMessage
{
    int duration;
    String text;
}

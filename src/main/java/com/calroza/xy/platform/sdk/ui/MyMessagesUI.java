package com.calroza.xy.platform.sdk.ui;

/**
 * The dashboard's "my messages" page: the messages page SnsBoardUI opens as SnsMyMessagesUI.
 */
public class MyMessagesUI extends SnsMyMessagesUI {
}

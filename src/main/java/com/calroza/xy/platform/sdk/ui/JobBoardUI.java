/*
 * Declares a page type that adds nothing to XySdkUI.
 */
package com.calroza.xy.platform.sdk.ui;

public class JobBoardUI extends XySdkUI{

}

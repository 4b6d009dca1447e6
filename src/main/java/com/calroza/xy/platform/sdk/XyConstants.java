/*
 * Collects the server endpoint URLs and the integer codes shared by the friend and list screens.
 */
package com.calroza.xy.platform.sdk;

abstract public class XyConstants {

	public static final String XY_DOMAIN = "http://app.gamehub.example";
	public static final String XY_DOMAIN_PORT = "80";
	public static final String XY_DOMAIN_p = XY_DOMAIN;
	
	public static final String XY_INTERFACE_FRIEND_QUERY = XY_DOMAIN_p + ":" + XY_DOMAIN_PORT +"/xy/interface/friend/query";
	public static final String XY_INTERFACE_FRIEND_FOLLOW = XY_DOMAIN_p + ":" + XY_DOMAIN_PORT +"/xy/interface/friend/follow";
	public static final String XY_INTERFACE_FRIEND_LIST = XY_DOMAIN_p + ":" + XY_DOMAIN_PORT +"/xy/interface/friend/list";

	public static final String XY_INTERFACE_MESSAGE_THREADS_QUERY = XY_DOMAIN_p + ":" + XY_DOMAIN_PORT +"/xy/interface/msg/query";
	/**
	 * Resolves to the same URL as the thread query above.
	 */
	public static final String XY_INTERFACE_MESSAGE_QUERY = XY_DOMAIN_p + ":" + XY_DOMAIN_PORT +"/xy/interface/msg/query";
	public static final String XY_INTERFACE_MESSAGE_SEND = XY_DOMAIN_p + ":" + XY_DOMAIN_PORT +"/xy/interface/msg/send";
	
	public static final String XY_INTERFACE_GAME_RECOMMENDATION = XY_DOMAIN_p + ":" + XY_DOMAIN_PORT +"/xy/interface/game/recommendation";
	public static final String XY_INTERFACE_GAME_QUERY = XY_DOMAIN_p + ":" + XY_DOMAIN_PORT +"/xy/interface/game/query";
	/**
	 * This path uses interfaceG rather than interface.
	 */
	public static final String XY_INTERFACE_GAME_DOWNLOADS = XY_DOMAIN_p + ":" + XY_DOMAIN_PORT +"/xy/interfaceG/game/download";
	
	/**
	 * Friend relation codes run from 0 to 3.
	 */
	public static final int FRIEND_TYPE_GZ=0;
	public static final int FRIEND_TYPE_FANS=1;
	public static final int FRIEND_TYPE_EACH_OTHER =2;
	public static final int FRIEND_TYPE_NEIGHBORS =3;
	
	/**
	 * Caps list length at 25 entries.
	 */
	public static final int XY_LIST_MAX_LENGTH=25;
	/**
	 * List row view types run from 0 to 6.
	 */
	public static final int E_VIEW_TYPE_LIST_ITEM_LABEL_NULL =0;
	
	public static final int E_VIEW_TYPE_LIST_ITEM_LABEL_ME =1;
	public static final int E_VIEW_TYPE_LIST_ITEM_LABEL_BOARD =2;
	public static final int E_VIEW_TYPE_LIST_ITEM_MYSCORE =3;
	public static final int E_VIEW_TYPE_LIST_ITEM_COMMON_SCORE =4;
	public static final int E_VIEW_TYPE_LIST_ITEM_BUTTON_HAS_NEXT =5;
	public static final int E_VIEW_TYPE_LIST_ITEM_LABEL_LAST =6;
	
}

/*
 * Response type meant to carry a friend list. parseXML fills only the default fields from
 * handlerDefaultNode into a new instance, so its friendList stays empty unless setFriendList
 * assigns one. Parse errors are printed and the partly filled response is still returned.
 */
package com.calroza.xy.platform.sdk.manager;

import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.model.User;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class XyGetFriendsResponse extends XyResponse {
	private static final long serialVersionUID = 1L;
	private ArrayList<User> friendList = new ArrayList<User>();

	public ArrayList<User> getFriendList() {
		return friendList;
	}

	public void setFriendList(ArrayList<User> friendList) {
		this.friendList = friendList;
	}
	public XyGetFriendsResponse parseXML(Document document){
              XyGetFriendsResponse friendsResponse=new XyGetFriendsResponse();
		try {
			super.handlerDefaultNode(document,friendsResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friendsResponse;
	}
	
	
	
}

/*
 * Holds the five chat face drawables in two forms: faceImageIds in numbered order, and iconTable
 * keyed by resource entry name, which stays empty until initFace is called.
 */
package com.calroza.xy.platform.sdk.model;

import com.calroza.xy.platform.sdk.R;

import java.util.Hashtable;

/**
 * 聊天里面表情ICON资源。
 *
 */
public class FaceIcon {

	public static Hashtable<String,Integer> iconTable = new Hashtable<String,Integer>();
	public static Integer[] faceImageIds = {
		R.drawable.xy_discussion_face1,  R.drawable.xy_discussion_face2, R.drawable.xy_discussion_face3, R.drawable.xy_discussion_face4,	R.drawable.xy_discussion_face5	};
	/**
	 * Calling it again just overwrites the same five keys.
	 */
	public static void initFace(){
		iconTable.put("xy_discussion_face1", R.drawable.xy_discussion_face1);
		iconTable.put("xy_discussion_face2", R.drawable.xy_discussion_face2);
		iconTable.put("xy_discussion_face3", R.drawable.xy_discussion_face3);
		iconTable.put("xy_discussion_face4", R.drawable.xy_discussion_face4);
		iconTable.put("xy_discussion_face5", R.drawable.xy_discussion_face5);
	}
}

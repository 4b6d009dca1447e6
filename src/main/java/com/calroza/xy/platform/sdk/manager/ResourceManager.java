/*
 * Resolves layout ids by name in the host application's package at runtime and keeps them in
 * static fields. initResource must run before they are read; until then, or for a name the package
 * lacks, the value is 0.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.Context;
import android.content.res.Resources;

public class ResourceManager {

	public static final class layout{
		public static int xy_activity_welcome;
		public static int xy_activity_newuser;
		public static int xy_activity_main;
	}
	
	public static void initResource(Context ctx){
		Resources res=ctx.getResources();
		String packgeName=ctx.getPackageName();
		layout.xy_activity_welcome=res.getIdentifier("xy_activity_welcome", "layout", packgeName);
		layout.xy_activity_newuser=res.getIdentifier("xy_activity_newuser", "layout", packgeName);
		layout.xy_activity_main=res.getIdentifier("xy_activity_main", "layout", packgeName);

	}
}

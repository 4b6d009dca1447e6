/*
 * Runs account requests against the server: free login or bind, daily sign-in, login, register and
 * profile update. Each public entry point sets mLoginType and calls doLoginUser. doLoginUser
 * stores the request fields on the instance and starts a LoginRegistTask thread. That thread
 * serializes the fields with getXmlContent, posts them, copies the returned profile into the
 * shared CurrentUser, and picks a toast by mLoginType. On success it calls doLoginSucess to
 * persist the user and face image and broadcast; on failure it calls doLoginFail. Call
 * loadLocalLoginInfo first so a stored user row is updated rather than duplicated.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.XYDataBaseHelper;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.model.CurrentUser;
import com.calroza.xy.platform.sdk.util.Base64;

import java.io.IOException;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlSerializer;

public class LoginManager{
	static final String URL_SIGNIN="http://www.gamehub.example/xy/interface/user/signIn";
	static final String URL_LOGIN="http://app.gamehub.example/xy/interface/user/login";
	static final String URL_FREE_LOGIN="http://app.gamehub.example/xy/interface/user/freeLogin";
	static final String URL_REGIST="http://app.gamehub.example/xy/interface/user/register";
	static final String URL_UPDATE="http://app.gamehub.example/xy/interface/user/update";
	static final String URL_BIND="http://app.gamehub.example/xy/interface/user/query";
	static final String URL_CANCLE="http://app.gamehub.example/xy/interface/user/login";
	
	protected String mUrl;
	protected String mEmail=null;
	protected String mNickName=null;
	protected String mPassword=null;
	protected String mNewPassword=null;
	protected String mPic=null;
	protected int mBondageWeiboId=-1;
	protected String mGender=null;
	
	/**
	 * State of the current network attempt, one of the E_LOG_STATE_ values: LOGGING when a request
	 * starts, LOGGED after doLoginSucess, BEFORELOG after doLoginFail.
	 */
	private int loginState;
	
	/**
	 * Becomes LOGGED only when loadLocalLoginInfo finds a stored user row; doLoginSucess then
	 * updates row mUserRowId instead of inserting a new one.
	 */
	private int localLoginState=0;
	private int mUserRowId;
	public static final int E_LOG_STATE_CANNOTLOG=-1;
	public static final int E_LOG_STATE_BEFORELOG=0;
	public static final int E_LOG_STATE_LOGGING=1;
	public static final int E_LOG_STATE_UPDATING=2;
	public static final int E_LOG_STATE_LOGGED=3;

	/**
	 * Selects the success toast in LoginRegistTask.run: 1 welcome, 2 welcome back, 3 sign-in
	 * result, 0 update notice; 0 also adds a toast on failure.
	 */
	private int mLoginType=0;
	
	public void setLoginState(int state) {
		this.loginState = state;
	}

	/**
	 * Called on the worker thread once parseXML has filled CurrentUser, so the values written here
	 * are the server's response, not the request arguments.
	 */
	public void doLoginSucess(){
		final CurrentUser me=XYPlay.getInstance().getMe();
		Context ctx=XYPlay.getInstance().getContext();
		ContentValues values=new ContentValues();
		values.put("mail", me.getEmail());
		values.put("usid", me.getId());
		values.put("name", me.getName());
		values.put("face", me.getFacePic());
		values.put("regi", 1);
		
		XYDataBaseHelper dbHelper=new XYDataBaseHelper(ctx);
		if(localLoginState==E_LOG_STATE_LOGGED){
			dbHelper.updateById("users",mUserRowId, values);
		}else{
			dbHelper.insert("users", values);
		}
		// Only requests that carried a picture cache it. The base64 upload is decoded and stored
		// under the faceKey the server returned; a row with that key is overwritten, otherwise a
		// new row is inserted.
		if(!TextUtils.isEmpty(mPic)){
			String sKey=me.getFacePic();
			Cursor cur=dbHelper.selectByConditions("cache", new String[]{"_id"}, "ikey=?", new String[]{sKey});
			boolean isNew=true;
			values.clear();
			values.put("ikey", sKey);
			values.put("blob", Base64.decode(mPic));
			values.put("time", System.currentTimeMillis());
			// A null cursor counts as no match, so the image is inserted.
			if(cur!=null){
				if(cur.getCount()>0){
					cur.moveToFirst();
					dbHelper.updateById("cache", cur.getInt(0), values);
					isNew=false;
				}
				cur.close();
			}
			if(isNew){
				dbHelper.insert("cache", values);
			}
		}
		dbHelper.close();
		setLoginState(E_LOG_STATE_LOGGED);
		
		// handleFirstlogin runs only while the in-memory user is not flagged registered; setting
		// the flag keeps later successes in this session from repeating it.
		if(!me.isRegisted()){
			XYPlay.getInstance().handleFirstlogin();
			me.setRegisted(true);
		}
		XYPlay.getBroadcastSender().broadcastLoggedIn();
	}
	
	public void doLoginFail(String notice){
		XYPlay.getBroadcastSender().broadcastLoggedFail(notice);
		setLoginState(E_LOG_STATE_BEFORELOG);
	}
	/**
	 * Reads only the first row of the users table by column position: 0 row id, 1 user id, 2 name,
	 * 3 email, 4 face key, 5 registered flag (greater than 0 means true). With no rows,
	 * CurrentUser and localLoginState are left unchanged.
	 */
	public void loadLocalLoginInfo(){
		Context ctx=XYPlay.getInstance().getContext();
		XYDataBaseHelper dbHelper=new XYDataBaseHelper(ctx);
		Cursor cursor=dbHelper.select("users");
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			mUserRowId=cursor.getInt(0);
			CurrentUser me=XYPlay.getInstance().getMe();
			me.setId(cursor.getString(1));
			me.setName(cursor.getString(2));
			me.setEmail(cursor.getString(3));
			me.setFacePic(cursor.getString(4));
			me.setRegisted(cursor.getInt(5)>0);
			localLoginState=LoginManager.E_LOG_STATE_LOGGED;
		}
		if(cursor!=null){
			cursor.close();
		}
		dbHelper.close();
	}
	public int getLoginState(){
		return loginState;
	}
	
	/**
	 * Without a user id the device gets a free login (type 1); with one the account is queried
	 * (type 2). Neither sends credentials, so the body holds only the id and device fields from
	 * getXmlContent.
	 */
	public void BindUser(){
		final CurrentUser me=XYPlay.getInstance().getMe();
		if(TextUtils.isEmpty(me.getId())){
			mUrl=URL_FREE_LOGIN;
			mLoginType=1;
		}else{
			mUrl=URL_BIND;
			mLoginType=2;
		}
		doLoginUser(mUrl, null, null, null, null, null,-1,null);
	}
	
	/**
	 * Sends the sign-in request only when the user has not signed yet; otherwise it just shows the
	 * already-signed toast, with no network call.
	 */
	public void DoSign(){
		final CurrentUser me=XYPlay.getInstance().getMe();
		if(!me.isSign()){
			mUrl=URL_SIGNIN;
			mLoginType=3;
			doLoginUser(mUrl, null, null, null, null, null,-1,null);
		}else{
			
			Context ctx=XYPlay.getInstance().getContext();
			XYPlay.getInstance().showToast(ctx.getString(R.string.XY_Sign_finsh), Toast.LENGTH_SHORT);
		}
	}
	
	public void loginUser(String email,String pass,int weibo_id){
		mLoginType=2;
		doLoginUser(URL_LOGIN,email,null,pass,null,null,weibo_id,null);
	}
    public void updataUserPic(String base64data){
    	mLoginType=0;
    	doLoginUser(URL_UPDATE,null, null, null, null, base64data, -1,null);
    }
    public void updataUserName(String nick){
    	mLoginType=0;
    	doLoginUser(URL_UPDATE,null, nick, null, null, null, -1,null);
    }
    /**
     * Empty or null arguments produce no tag in the body, so only the fields supplied are sent; a
     * negative weibo_id is left out too.
     */
    public void updataUser(String email,String nick,String pass,String newPass,String base64Data,int weibo_id,String gender){
    	mLoginType=0;
    	doLoginUser(URL_UPDATE, email, nick, pass, newPass, base64Data, weibo_id,gender);
    }
    public void registUser(String email,String nick,String pass,int weibo_id){
    	mLoginType=1;
    	doLoginUser(URL_REGIST, email, nick, pass, null, null, weibo_id,null);
    }
    
    
    
	/**
	 * The worker thread reads the request from these fields, so they are set before it starts.
	 * Null arguments overwrite the previous request's values, so nothing from an earlier call is
	 * sent again.
	 */
	private void doLoginUser(String url,String email,String nick,String pass,String newPass,String base64Data,int weibo_id,String gender){
		mUrl=url;
		mEmail=email;
		mNickName=nick;
		mPassword=pass;
		mNewPassword=newPass;
		mPic=base64Data;
		mBondageWeiboId=weibo_id;
		mGender=gender;
		setLoginState(E_LOG_STATE_LOGGING);
		new LoginRegistTask().start();
	}
	/**
	 * parseXML fills nVer and nUrl from latestVersion and latestGameUrl; checkStringVer and the
	 * delayed update dialog read them later.
	 */
	private class LoginRegistTask extends Thread{
		String nVer;
		String nUrl;
		public void run(){
			XyResponse response=new XyResponse(){
				@Override
				protected String initPostXML(ContentValues values) {
					XmlSerializer serial=Xml.newSerializer();
					StringWriter writer=new StringWriter();
					try {
						serial.setOutput(writer);
						serial.startDocument("UTF-8", true);
						serial.startTag("", "root");
						
						LoginManager.this.getXmlContent(serial);
						
						serial.endTag("", "root");
						serial.endDocument();
						return writer.toString();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				@Override
				public com.calroza.xy.platform.sdk.api.core.XyResponse parseXML(Document document) {
					XyResponse xyResponse=new XyResponse();
		            try {
		            	handlerDefaultNode(document, xyResponse);
						// The profile is copied only when the result flag is set. point is parsed
						// without an empty check, so a missing or non-numeric point throws. The
						// catch below then leaves nextPoint, level, signIn and the version fields
						// unset, and the response still reports success.
						if(xyResponse.isResult())
						{
							CurrentUser me=XYPlay.getInstance().getMe();
							me.setId(handlerNodeByTagName(document, "userId")) ;
							me.setName(handlerNodeByTagName(document, "nickName")) ;
							me.setFacePic(handlerNodeByTagName(document, "faceKey"));
							me.setEmail(handlerNodeByTagName(document, "userName"));
							me.setGender(handlerNodeByTagName(document, "gender"));
							
							me.setPoint(Integer.parseInt(handlerNodeByTagName(document, "point"))) ;
							String nextPoint=handlerNodeByTagName(document, "nextPoint");
							if(nextPoint!="")
								me.setnexPoint(Integer.parseInt(nextPoint)) ;
							String lv=handlerNodeByTagName(document, "level");
							if(lv!="")
								me.setLv(Integer.parseInt(lv));
							String sign=handlerNodeByTagName(document, "signIn");
							if(sign!="")
								me.setIsSign(Integer.parseInt(sign));
							
							nVer=handlerNodeByTagName(document, "latestVersion");
							nUrl=handlerNodeByTagName(document, "latestGameUrl");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("\u5bee\u509a\u7236LoginManager", e.toString()+"");
					}
		            return xyResponse;
				}
			};
			// Post values are null because the overridden initPostXML builds the body from the
			// manager's fields.
			XyResponse result=response.handlerResponse(mUrl, null);
			if(result.isResult()){
				Context ctx=XYPlay.getInstance().getContext();
				if(mLoginType==1){
					XYPlay.getInstance().showToast(ctx.getString(R.string.xy_label_welcom)+XYPlay.getCurrentUserName(), Toast.LENGTH_SHORT);
				}else if(mLoginType==2) {
					XYPlay.getInstance().showToast(ctx.getString(R.string.xy_label_welcom_back)+XYPlay.getCurrentUserName(), Toast.LENGTH_SHORT);
				}else if(mLoginType==3) {
					XYPlay.getInstance().showToast(ctx.getString(R.string.XY_Sign_Isresult)+XYPlay.getCurrentUserName(), Toast.LENGTH_SHORT);
				}else if(mLoginType==0) {
					XYPlay.getInstance().showToast(ctx.getString(R.string.XY_Update_User), Toast.LENGTH_SHORT);
				}
				
				try 
				{
					// Only the version name is compared with nVer. When the server's is newer, a
					// separate thread waits 5 seconds and then shows the update dialog with nUrl.
					// Any exception here is printed and does not stop doLoginSucess.
					boolean r=checkVersion(XYPlay.getInstance().appVerCode,XYPlay.getInstance().appVerName);
					if(r){
						Thread upT=new Thread(){
							public void run(){
								try {
									sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								XYPlay.getInstance().showUpdateDialog(nUrl);
							}
						};
						upT.start();
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
				
				doLoginSucess();
			}else{
				// Failure broadcasts the server notice and resets the state; only profile updates
				// (type 0) also show a toast.
				doLoginFail(result.getNotice());
				Context ctx=XYPlay.getInstance().getContext();
				if(mLoginType==0){
					XYPlay.getInstance().showToast(ctx.getString(R.string.XY_Update_User_fail), Toast.LENGTH_SHORT);
				}
			}
		}
		/**
		 * Parts that are not plain numbers count as 0, so "2b" compares like "0".
		 */
		private long str2Long(String str){
			long value;
			try {
				value=Long.parseLong(str);
			} catch (NumberFormatException ei) {
				value=0;
			}
			return value;
		}
		// true if the server's latest version (dotted numbers) is newer than the given one
		private boolean checkStringVer(String oVName){
			// Compares the numbers at each position, e.g. local "1.2" and server "1.10" give 10 >
			// 2, so true. With equal common parts the longer server string wins: "1.2" vs "1.2.1"
			// is true, while "1.2.0" vs "1.2" is false.
			String[] spVName=oVName.split("\\.");
			String[] spVName2=nVer.split("\\.");
			int minLen=spVName.length;
			if(minLen>spVName2.length){
				minLen=spVName2.length;
			}
			for(int i=0;i<minLen;i++){
				long oLong=str2Long(spVName[i]);
				long nLong=str2Long(spVName2[i]);
				if(nLong>oLong){
					return true;
				}else if(nLong<oLong){
					return false;
				}
			}
			if(spVName2.length>spVName.length){
				return true;
			}
			return false;
		}
		private boolean checkVersion(int oVCode,String oVName){
			return checkStringVer(oVName);
		}
	}
	/**
	 * A null or empty value writes no tag at all, never an empty element.
	 */
	private void serializXml(XmlSerializer serial,String tag,String str) throws IllegalArgumentException, IllegalStateException, IOException{
		if(!TextUtils.isEmpty(str)){
			serial.startTag("", tag);
			serial.text(str);
			serial.endTag("", tag);
		}
	}
	/**
	 * Tags are written in this fixed order. The picture goes as an uploadFace element with format
	 * jpg and the base64 data. weibo is written only for ids of 0 or more, so the default -1 omits
	 * it. Coordinates are written only once the user's location is initialised.
	 */
	protected void getXmlContent(XmlSerializer serial) throws IllegalArgumentException, IllegalStateException, IOException{
		serializXml(serial,"userId", XYPlay.getCurrentUserId());
		serializXml(serial,"userName", mEmail);
		serializXml(serial,"nickName", mNickName);
		serializXml(serial,"password", mPassword);
		serializXml(serial,"newpass", mNewPassword);
		serializXml(serial,"gender", mGender);
		if(!TextUtils.isEmpty(mPic)){
			serial.startTag("","uploadFace");
			serial.startTag("","format");
			serial.text("jpg");
			serial.endTag("","format");
			serial.startTag("","data");
			serial.text(mPic);
			serial.endTag("","data");
			serial.endTag("","uploadFace");
		}
		if(mBondageWeiboId>=0){
			serializXml(serial, "weibo", mBondageWeiboId+"");
		}
		serializXml(serial,"appKey", XYPlay.getAppKey());
		serializXml(serial,"appVer", XYPlay.getInstance().appVerName);
		serializXml(serial,"channel", "AZSC");
		serializXml(serial,"imei", XYPlay.getImei());
		serializXml(serial,"imsi", XYPlay.getImsi());
		serializXml(serial,"client", XYPlay.getInstance().client);
		if(XYPlay.getInstance().getMe().isLocationInited()){
			serializXml(serial,"longitude", XYPlay.getCurrentUserLongitude()+"");
			serializXml(serial,"latitude", XYPlay.getCurrentUserLatitude()+"");
		}
		serializXml(serial,"ver", "0");
	}
}

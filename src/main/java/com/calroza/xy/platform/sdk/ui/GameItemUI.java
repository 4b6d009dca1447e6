/*
 * Shows the details of one Game received as the serializable "item" extra: name, download count,
 * icon, author and description. When preview URLs exist, a Gallery is backed by
 * PreviewImageAdapter. DownloadImageTask fetches each preview on a worker thread into previewList,
 * keyed "<id>_<index>", and then refreshes the gallery. The download button reports the download
 * in the background through an XML post built by getXmlContent. It then opens the download URL in
 * another activity and closes this one.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.model.Game;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;

import org.xmlpull.v1.XmlSerializer;

public class GameItemUI extends XySdkUI implements View.OnClickListener{
	private Game gameItem;
	private ImageView ivGameIcon;
	private TextView tvGameName;
	private TextView tvGameAuthor;
	private Button btnGameDownload;
	private TextView tvGameDesc;
	private TextView tvGameDownloads;
	private Gallery glPreview;
	private PreviewImageAdapter previewAdapter;
	/**
	 * The map is a Hashtable, whose methods are synchronized. That matters because it is filled on
	 * the worker thread and read by the adapter on the UI thread.
	 */
	private Hashtable<String, Bitmap> previewList = new Hashtable<String, Bitmap>();
	ScrollView mScrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view fields are assigned only in initUIResource, so it must already have run by this
		// point. A missing extras bundle or "item" key fails here with a NullPointerException.
		gameItem = (Game)getIntent().getExtras().getSerializable("item");
		// Concatenating with "" shows a null name as the text "null" instead of failing.
		tvGameName.setText("" + gameItem.getName());
		Context context = XYPlay.getInstance().getContext();
		tvGameDownloads.setText(context.getString(R.string.text_download) + " " + gameItem.getDownloads());
		ivGameIcon.setImageBitmap(gameItem.getBmIcon());
		tvGameAuthor.setText(gameItem.getAuthor());
		tvGameDesc.setText(gameItem.getDesciption());
		// Without a download URL no listener is attached, so tapping the button does nothing.
		if (gameItem.getDownload_url() != null) {
			btnGameDownload.setOnClickListener(this);
		}
		if (gameItem.getPreview_url() != null && gameItem.getPreview_url().length > 0) {		
			previewAdapter = new PreviewImageAdapter(this);
			glPreview.setAdapter(previewAdapter);
			// The gallery opens on its second entry, index 1.
			glPreview.setSelection(1);
			new DownloadImageTask().execute("");
		}
		
	}
	
	public void onClick(View v) { 
	
		if (v.getId() == R.id.btn_game_download) { 
			// The report runs in the background, and the browser launch and finish() do not wait
			// for it.
			new GameDownloadsTaskNothread().execute("");
			String downloadURL = gameItem.getDownload_url();
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL));
    		startActivity(intent);
    		this.finish();
		} 
		
	}
	
	
	@Override
	public void initUIResource() {
		setContentView(R.layout.xy_activity_game_item);
		tvGameName = (TextView)findViewById(R.id.tv_game_name);
		tvGameDownloads = (TextView)findViewById(R.id.text_download_num);
		ivGameIcon = (ImageView)findViewById(R.id.iv_game_icon);
		tvGameAuthor = (TextView)findViewById(R.id.tv_game_author);
		btnGameDownload = (Button)findViewById(R.id.btn_game_download);
		tvGameDesc = (TextView)findViewById(R.id.tv_game_desc);
		glPreview = (Gallery)findViewById(R.id.gl_game_preview);
		mScrollView = (ScrollView)findViewById(R.id.scrollview);
		// Resets the scroll position to the top.
		mScrollView.scrollTo(0, 0);
	}

	@Override
	public void initUIData() {
		
	}
	
	private class DownloadImageTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				for (int i=0; i<gameItem.getPreview_url().length; i++) { 
					// Keys combine the game id and the URL index, so id 42 with index 1 gives
					// "42_1". Keys already present are skipped. A null bitmap is not stored, and
					// that slot then renders with no image.
					if (!previewList.containsKey(gameItem.getId()+"_"+i)) { 
						Bitmap bmPreview = ImageUtil.getRemoteImage(gameItem.getPreview_url()[i],
								true);
						if (bmPreview != null) { 
							previewList.put((gameItem.getId()+"_"+i), bmPreview);
						}
					}
				}
				
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Redrawing the gallery makes getView read the bitmaps now in previewList.
			previewAdapter.notifyDataSetChanged();
			GameItemUI.this.setProgressBarIndeterminateVisibility(false);
		}
		
	}
	
	public class PreviewImageAdapter extends BaseAdapter {
	    public PreviewImageAdapter(Context c) {
	        mContext = c;
	        // Reads the styleable from the activity's theme. Index 0 is its first attribute, and
	        // the default of 0 means no background resource.
	        TypedArray attrs = obtainStyledAttributes(R.styleable.GamePreviewGallery);
	        mGalleryItemBackground = attrs.getResourceId(0, 0);
	        attrs.recycle();
	    }

	    public int getCount() {
	        // The count is the number of URLs, not of loaded bitmaps. Slots still loading or that
	        // failed show an empty ImageView.
	        return gameItem.getPreview_url().length;
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView imageView = new ImageView(mContext);
	        
	        imageView.setImageBitmap(previewList.get(gameItem.getId()+"_"+position));
	        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	        // Gallery.LayoutParams takes pixels, so each preview is a fixed 200 by 260 pixels and
	        // FIT_XY stretches the bitmap to fill it.
	        imageView.setLayoutParams(new Gallery.LayoutParams(200, 260));
	        imageView.setBackgroundResource(mGalleryItemBackground);
	        return imageView;
	    }

	    private Context mContext;

	    int mGalleryItemBackground;
	}
	
	private class GameDownloadsTaskNothread extends AsyncTask<Object, Integer, XyResponse> {
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    @Override
	    protected XyResponse doInBackground(Object... params) {
	    	// The anonymous subclass ignores the ContentValues argument. Its body is a UTF-8
	    	// standalone document with a root element, whose children are written by getXmlContent
	    	// from the activity's fields.
	    	XyResponse response = new XyResponse() {  

	            @Override  
	            protected String initPostXML(ContentValues cv) {  
	                XmlSerializer serializer = Xml.newSerializer();  
	                StringWriter writer = new StringWriter();  
	                try {  
	                    serializer.setOutput(writer);  
	                    serializer.startDocument("UTF-8", true);  
	                    serializer.startTag("", "root");  
	                    getXmlContent(serializer);  
	                    serializer.endTag("", "root");  
	                    serializer.endDocument();
	                    return writer.toString();
	                } catch (Exception e) {  
	                    // Serializer errors are rethrown unchecked, which reaches the catch around
	                    // handlerResponse.
	                    throw new RuntimeException(e);  
	                }  
	            }
	        };
	        try {
				// null is passed for the ContentValues because the XML body is built from the
				// fields. On an exception the trace is printed and the unpopulated response object
				// is returned.
				response = response.handlerResponse("http://app.platform.example:80/xy/interfaceG/game/download", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        return response;
	    }
	
	}
	private void serializXml(XmlSerializer serializer, String keyName,
			String keyValue) throws IllegalArgumentException,
			IllegalStateException, IOException {

		// A null or empty value omits the element entirely. For example, with no current user
		// there is no userId tag.
		if (!TextUtils.isEmpty(keyValue)) {
			serializer.startTag("", keyName);
			serializer.text(keyValue);
			serializer.endTag("", keyName);
		}
	}
	/**
	 * Writes userId, appKey, appVer, imei, channel and client in that order, each only when
	 * non-empty.
	 */
	protected void getXmlContent(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {

		serializXml(serializer, "userId", XYPlay.getCurrentUserId());
		serializXml(serializer, "appKey", gameItem.getAppKey());
		serializXml(serializer, "appVer", gameItem.getAppVer());
		serializXml(serializer, "imei", XYPlay.getImei());
		serializXml(serializer, "channel", "AZSC");
		serializXml(serializer, "client",  XYPlay.getInstance().client);
	}
}

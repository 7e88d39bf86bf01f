/*
 * Builds and shows a full-screen exit-confirmation dialog. It displays a promotional bitmap from
 * an ExitPushItem, with a title above it and a row of buttons below. The constructor stores the
 * context, item, display metrics and bitmap, builds the view tree in InitUI, then reports
 * "exit_show" on a background thread. Landscape and portrait get different layouts: landscape
 * centres Yes, More and Cancel between weighted spacers, while portrait shows Yes and More plus a
 * close icon over the image. Tapping the image, More or Yes reports, forwards or ends the process,
 * and dismiss recycles the bitmap.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.net.ADNet;

public class ExitDialog extends Dialog{
	private Context mContext;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * Supplies linkUrl for every report and is handed to ExitPushManager when the image is tapped.
	 */
	private ExitPushItem mItem;
	/**
	 * Must be non-null when InitUI runs, because its width and height size the centre area; it is
	 * recycled and cleared in dismiss.
	 */
	private Bitmap mBitmap;
	

	public ExitDialog(Context context,ExitPushItem item,Bitmap imageBit) {
		// The theme removes the title bar and goes full screen; the black root background set in
		// InitUI covers the translucency.
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);	
		
		mContext = context;
		mItem = item;
		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		
		mBitmap = imageBit;
		
		// Must run after the fields are assigned, since InitUI reads mDisplayMetrics, mBitmap and
		// mItem.
		InitUI();
		
		// Reporting runs on its own thread so the constructor returns without waiting for the
		// response, which is only logged.
		new Thread(new Runnable() {
	            public void run() {
	            	// the package name is the link up to the first query separator
	        		String pkgName = mItem.linkUrl;
	        		// For example a linkUrl of "com.x.game&ref=exit" is reported as "com.x.game";
	        		// a link with no '&' is sent whole.
	        		if(pkgName.contains("&")){
	        			pkgName = pkgName.substring(0, pkgName.indexOf("&"));
	        		}
	            	String json = new ADNet(AdSDKApi.GetContext()).SendAdResult("exit_show", 0, pkgName);
	            	Logger.i("send exit_show result : " + json);
	            }
	        }).start();	
	}

	/**
	 * Only a strictly wider screen counts as landscape, so a square display takes the portrait
	 * layout.
	 */
	protected boolean isHorizontal(){
		return mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels?true:false;		
	}	
	
	
	/**
	 * StateListDrawable uses the first state set that matches in the order added, so
	 * pressed-and-enabled is tested before the plain entries, and the final empty set matches any
	 * state left over.
	 */
	public static Drawable getStateDrawable(Drawable noemal,
			Drawable pressed, Drawable disable) {
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] {
			android.R.attr.state_pressed, android.R.attr.state_enabled },
				pressed);
		stateDrawable.addState(new int[] {
			android.R.attr.state_enabled, android.R.attr.state_focused },
				noemal);
		stateDrawable
				.addState(new int[] { android.R.attr.state_enabled }, noemal);
		stateDrawable.addState(new int[] { android.R.attr.state_focused },
				noemal);
		stateDrawable.addState(new int[] { android.R.attr.state_window_focused },
				disable);
		stateDrawable.addState(new int[] {}, noemal);
		return stateDrawable;
	}
	
	@Override
	public void dismiss() {
		// The dialog is dismissed before the bitmap is recycled, and the field is nulled so a
		// second dismiss skips the recycle.
		super.dismiss();
		
		if(mBitmap!=null){
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	/**
	 * Errors are printed and leave the view with its previous background.
	 */
	public void setBlueDrawable(View view) {
		try{
			Drawable normal = new ColorDrawable(Color.BLUE);
			Drawable pressed = new ColorDrawable(
					Color.argb(255, 55, 120, 230));
			Drawable disable = new ColorDrawable(
					Color.argb(255, 55, 120, 230));
			
			Drawable backgroundDrawable = ExitDialog.getStateDrawable(
					normal, pressed,
					disable);
			view.setBackgroundDrawable(backgroundDrawable);
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	public void setGrayDrawable(View view) {
		try{
			Drawable normal = new ColorDrawable(Color.GRAY);
			Drawable pressed = new ColorDrawable(
					Color.argb(255, 192, 192, 192));
			Drawable disable = new ColorDrawable(
					Color.argb(255, 192, 192, 192));
			
			Drawable backgroundDrawable = ExitDialog.getStateDrawable(
					normal, pressed,
					disable);
			view.setBackgroundDrawable(backgroundDrawable);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The root holds three regions tied together by ids: top (1) sits above the centre, centre (2)
	 * is centred, and bottom (3) sits below it.
	 */
	private void InitUI(){
		RelativeLayout rlMain = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rlMain.setBackgroundColor(Color.BLACK);
		rlMain.setLayoutParams(layoutParams);
		
		RelativeLayout topLayout = new RelativeLayout(mContext);
		topLayout.setId(1);
		RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The rule refers to id 2 before the centre layout exists; RelativeLayout resolves sibling
		// ids at layout time, so creation order does not matter.
		topLayoutParams.addRule(RelativeLayout.ABOVE,2);
		topLayout.setLayoutParams(topLayoutParams);
		rlMain.addView(topLayout);
				
		
		RelativeLayout centerLayout = new RelativeLayout(mContext);
		centerLayout.setId(2);
		RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		centerLayout.setLayoutParams(centerLayoutParams);
		rlMain.addView(centerLayout);
		
		// Portrait example: a 1080-pixel-wide screen gives width 960, and an 800x600 bitmap gives
		// ratio 1.2 and height 720. In landscape the roles swap: width holds the target image
		// height and height the scaled image width, which is why they are assigned crosswise.
		int width = 100,height = 100;
		if(isHorizontal()){
			width = (int) (mDisplayMetrics.heightPixels * 0.6944444f);
			float ratio = width * 1.0f / mBitmap.getHeight();
			height = (int) (ratio * mBitmap.getWidth());
			
			centerLayoutParams.width = height;
			centerLayoutParams.height = width;
			
		}
		else{
			width = (int) (mDisplayMetrics.widthPixels * 0.8888889f);
			float ratio = width * 1.0f / mBitmap.getWidth();
			height = (int) (ratio * mBitmap.getHeight());
			
			centerLayoutParams.width = width;
			centerLayoutParams.height = height;
		}
		
		LinearLayout bottomLayout = new LinearLayout(mContext);  
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);  
	    bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
	    // Weights add up to this sum in both layouts: portrait uses 2 + 4, and landscape uses 1.6
	    // + 0.7 + 1.4 + 0.7 + 1.6.
	    bottomLayout.setWeightSum(6f);//使用 layout_weight属性的时候，是按照比例来进行控制的  
	    bottomLayout.setId(3);
	    // Padding is in raw pixels, not density-scaled.
	    bottomLayout.setPadding(25, 25, 25, 25);
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayoutParams.addRule(RelativeLayout.BELOW,2);
		bottomLayout.setLayoutParams(bottomLayoutParams);
		rlMain.addView(bottomLayout);
		
		TextView txtTitle = new TextView(mContext);
		txtTitle.setText("Are you sure to exit?");
		txtTitle.setTextColor(Color.WHITE);
		txtTitle.setTextSize(26);
		RelativeLayout.LayoutParams tvTitleParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		txtTitle.setLayoutParams(tvTitleParams);
		topLayout.addView(txtTitle);
		
	    ImageView imgMain = new ImageView(mContext);
	    RelativeLayout.LayoutParams imageParams= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	    imgMain.setLayoutParams(imageParams);
	    imgMain.setImageBitmap(mBitmap);
	    centerLayout.addView(imgMain); 		
		
	    // The tap reports "exit_click" with the same trimmed package name and forwards the item;
	    // the dialog stays open.
	    imgMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {
		            public void run() {
		        		String pkgName = mItem.linkUrl;
		        		if(pkgName.contains("&")){
		        			pkgName = pkgName.substring(0, pkgName.indexOf("&"));
		        		}
		            	String json = new ADNet(AdSDKApi.GetContext()).SendAdResult("exit_click", 0, pkgName);
		            	Logger.i("send click result : " + json);
		            }
		        }).start();
				
				ExitPushManager.getInstance().OnClick(mItem);
			}
		});
	    
		Button btnMore = new Button(mContext);
		btnMore.setText("More games");
		setBlueDrawable(btnMore);
		LinearLayout.LayoutParams btnMoreParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
		            public void run() {
		            	String json = new ADNet(AdSDKApi.GetContext()).SendAdResult("exit_more", 0, "");
		            	Logger.i("send exit_more result : " + json);
		            }
		        }).start();
				
				// The screen query value is "1" when GPSDK.staIshorizontal is set and "2"
				// otherwise.
				String url = "http://account.portal.example:8100/h5?screen=" + (GPSDK.staIshorizontal?"1":"2");
				Tools.showWebViewByDialog(url, null); 
			}
		});
		
		Button btnConfirmExit = new Button(mContext);
		btnConfirmExit.setText("Yes");
		LinearLayout.LayoutParams btnConfirmExitParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The landscape row starts with a left spacer so the buttons sit centred between equal 1.6
		// spacers.
		if(isHorizontal()){
			RelativeLayout leftSpacer = new RelativeLayout(mContext);
			LinearLayout.LayoutParams leftSpacerParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			leftSpacerParams.weight = 1.6f;
			leftSpacer.setLayoutParams(leftSpacerParams);
			bottomLayout.addView(leftSpacer);
			
			setGrayDrawable(btnConfirmExit);
			btnMoreParams.weight = 1.4f;
			btnConfirmExitParams.weight = 0.7f;
			btnMoreParams.setMargins(12, 0,12, 0);
		}
		else{
			ImageView imgExit = new ImageView(mContext);
			// RelativeLayout params are needed because the close icon is placed inside the centre
			// RelativeLayout, pinned to its top-left corner over the image.
			RelativeLayout.LayoutParams exitParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			imgExit.setLayoutParams(exitParams);
			exitParams.setMargins(8, 8, 8, 8);
			exitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			exitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imgExit.setBackgroundDrawable(SDKDrawableUtil.getInstance(mContext).getDrawable("assets/ad/shell_close.png")); 
			centerLayout.addView(imgExit);    
			
			imgExit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExitDialog.this.dismiss();
				}
			});
			
			// In portrait, Yes loses its button background and gets underlined text, making it
			// look like a link beside More.
			btnConfirmExit.setBackgroundColor(Color.TRANSPARENT);
			btnConfirmExit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			btnMoreParams.weight = 4f;
			btnConfirmExitParams.weight = 2f;
		}
		
		// The order of addView calls gives the order left to right, so Yes comes before More.
		btnConfirmExit.setLayoutParams(btnConfirmExitParams);
		bottomLayout.addView(btnConfirmExit);
		btnMore.setLayoutParams(btnMoreParams);
		bottomLayout.addView(btnMore);
		
		btnConfirmExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ends the whole process at once, without dismissing the dialog first.
				System.exit(0);
			}

		});		
		
		// Cancel and the right spacer exist only in landscape and are appended after More;
		// portrait closes through the image's close icon instead.
		if(isHorizontal()){
			Button btnCancel = new Button(mContext);
			btnCancel.setText("Cancel");
			LinearLayout.LayoutParams btnCancelParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			btnCancelParams.weight = 0.7f;
			btnCancel.setLayoutParams(btnCancelParams);
			setGrayDrawable(btnCancel);
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ExitDialog.this.dismiss();
				}
			});
			bottomLayout.addView(btnCancel);
			
			RelativeLayout rightSpacer = new RelativeLayout(mContext);
			LinearLayout.LayoutParams rightSpacerParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			rightSpacerParams.weight = 1.6f;
			rightSpacer.setLayoutParams(rightSpacerParams);
			bottomLayout.addView(rightSpacer);
		}
		
		// The content view is set only after the whole tree is built.
		setContentView(rlMain);
	}
}

/*
 * Full-screen, translucent, title-less dialog that, once shown, cannot be dismissed with the back
 * key or by touching outside it.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;

public class FullDialog extends Dialog {

	public FullDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
	}
	
	@Override
	public void show() {
		super.show();
		setCancelable(false);
	}

}

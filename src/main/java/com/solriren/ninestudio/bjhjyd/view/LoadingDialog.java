/*
 * Dialog shown while a request runs, with the MyDialog style and the layout_dialog content set
 * when it is built.
 */
package com.solriren.ninestudio.bjhjyd.view;

import android.app.Dialog;
import android.content.Context;

import com.solriren.ninestudio.bjhjyd.R;

/**
 * 请求进行中显示的加载框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.layout_dialog);
	}
}

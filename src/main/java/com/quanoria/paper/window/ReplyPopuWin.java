/*
 * Popup with a text field and a confirm button that hands the trimmed reply text to the caller's
 * callback. It fills the screen width, wraps its height and takes focus so the field can receive
 * typing.
 */
package com.quanoria.paper.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quanoria.paper.R;

/**
 * 类描述:回复帖子的弹出窗口
 */
public class ReplyPopuWin extends PopupWindow {
	private EditText et_reply;//回复内容
	private Button btn_reply_sure;//确定
	private BtnSureClick btnSureClick;//确定回调

	/**
	 * 确定按钮回调，传入输入的内容
	 */
	public interface BtnSureClick {
		void sureClick(String str);
	}

	public ReplyPopuWin(Context context, BtnSureClick btnSureClick) {
		super(context);
		this.btnSureClick = btnSureClick;
		View view = LayoutInflater.from(context).inflate(R.layout.popwin_reply, null);
		et_reply = (EditText) view.findViewById(R.id.et_reply);
		btn_reply_sure = (Button) view.findViewById(R.id.btn_reply_sure);
		btn_reply_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input arrives as an empty string; the window does not close itself, so the
				// callback must dismiss it.
				ReplyPopuWin.this.btnSureClick.sureClick(et_reply.getText().toString().trim());
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//可获取焦点以便输入，点击外部关闭
		setFocusable(true);
		// The background is fully transparent, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}

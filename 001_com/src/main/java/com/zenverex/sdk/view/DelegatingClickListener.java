/*
 * Click listener that closes its owning ShootPlanAddDialogView whenever any view it is attached to
 * is clicked.
 */
package com.zenverex.sdk.view;

import android.view.View;

// 委托式点击监听器定义
class DelegatingClickListener implements View.OnClickListener {
	final ShootPlanAddDialogView owner;

	DelegatingClickListener(ShootPlanAddDialogView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 关闭当前对话框
		owner.dismiss();
	}
}

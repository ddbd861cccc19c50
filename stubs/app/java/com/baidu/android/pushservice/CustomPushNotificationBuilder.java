package com.baidu.android.pushservice;

/**
 * Stand-in for the push SDK's custom notification layout: the layout and view ids it was given.
 */
public class CustomPushNotificationBuilder extends PushNotificationBuilder {

	public final int layoutId, iconId, titleId, textId;
	public int layoutDrawable;

	public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}

	public void setLayoutDrawable(int drawable) {
		layoutDrawable = drawable;
	}
}

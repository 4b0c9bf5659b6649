/*
 * Builds the request URL for one HD channel's header info from AppConfig.hdChannelUrl plus the
 * device MAC address, the channel id and the Android id. It also supplies an error-status result
 * as its fallback.
 */
package com.qualavex.livetv.testplayer.request;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.model.HDChannelHeadInfo;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

public class HDChannelHeadRequest extends BaseRequest<HDChannelHeadInfo> {

	/**
	 * Defaults to an empty string, so without setChannelId the URL carries an empty id parameter.
	 */
	private String channelId = "";

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	protected String buildUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(AppConfig.hdChannelUrl);
		sb.append("?mac=" + XiaodouUtil.getMacAddress());
		sb.append("&id=" + channelId);
		sb.append("&devid=" + XiaodouUtil.getAndroidId());
		return sb.toString();
	}

	@Override
	public HDChannelHeadInfo getFallback() {
		return buildErrorResult();
	}

	public HDChannelHeadInfo buildErrorResult() {
		HDChannelHeadInfo channelInfo = new HDChannelHeadInfo();
		// The fallback always reports status "UNKNOWNERR" with expireDay 0.
		channelInfo.status = "UNKNOWNERR";
		channelInfo.expireDay = 0;

		return channelInfo;
	}
}

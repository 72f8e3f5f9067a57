package com.jalrevik.dlna.new_sdk.dmc.renderingcontrol;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

/**
 * RenderingControl GetMute, reporting the renderer's mute flag to its listener.
 */
public class GetMuteImpl extends ActionCallback {

	public interface GetMuteListener {
		void onResult(boolean isSuccess, boolean isMute, int errorCode, String errorMsg);
	}

	private final GetMuteListener listener;

	public GetMuteImpl(ActionInvocation invocation, GetMuteListener listener) {
		super(invocation);
		invocation.setInput("InstanceID", 0);
		invocation.setInput("Channel", "Master");
		this.listener = listener;
	}

	@Override
	public void success(ActionInvocation invocation) {
		if (listener != null) {
			Object m = invocation.getOutput("CurrentMute");
			listener.onResult(true, m != null && Boolean.parseBoolean(m.toString()), 0, null);
		}
	}

	@Override
	public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
		if (listener != null) {
			listener.onResult(false, false, operation == null ? 0 : operation.getStatusCode(), defaultMsg);
		}
	}
}

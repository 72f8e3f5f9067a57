package com.jalrevik.dlna.new_sdk.dmc.renderingcontrol;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

/**
 * RenderingControl GetVolume, reporting the renderer's volume (0-100) to its listener.
 */
public class GetVolumeImpl extends ActionCallback {

	public interface GetVolumeListener {
		void onResult(boolean isSuccess, int volume, int errorCode, String errorMsg);
	}

	private final GetVolumeListener listener;

	public GetVolumeImpl(ActionInvocation invocation, GetVolumeListener listener) {
		super(invocation);
		invocation.setInput("InstanceID", 0);
		invocation.setInput("Channel", "Master");
		this.listener = listener;
	}

	@Override
	public void success(ActionInvocation invocation) {
		if (listener != null) {
			Object v = invocation.getOutput("CurrentVolume");
			int volume = v == null ? 0 : Integer.parseInt(v.toString());
			listener.onResult(true, volume, 0, null);
		}
	}

	@Override
	public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
		if (listener != null) {
			listener.onResult(false, 0, operation == null ? 0 : operation.getStatusCode(), defaultMsg);
		}
	}
}

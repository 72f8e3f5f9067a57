package com.jalrevik.dlna.new_sdk.dmc;

import com.jalrevik.dlna.new_sdk.Constants;
import com.jalrevik.dlna.new_sdk.DlnaUtils;
import com.jalrevik.dlna.new_sdk.device.DmrDevice;
import com.jalrevik.dlna.new_sdk.dmc.renderingcontrol.GetMuteImpl;
import com.jalrevik.dlna.new_sdk.dmc.renderingcontrol.GetVolumeImpl;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;

/**
 * Sends AVTransport and RenderingControl actions to a renderer through the control point that
 * found it. Every result comes back through the listener, off the calling thread; a device without
 * the action gets Constants.ERRCODE_ACTION_UNSUPPORT.
 */
public class ActionController {
	private static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
	private static final UDAServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");

	private final ControlPoint controlPoint;

	public ActionController(ControlPoint controlPoint) {
		this.controlPoint = controlPoint;
	}

	public interface ActionResultListener {
		void onResult(boolean isSuccess, int errorCode, String errorMsg);
	}

	public void push(MediaInfo media, DmrDevice device, ActionResultListener listener) {
		ActionInvocation inv = invocation(device, AV_TRANSPORT, "SetAVTransportURI", listener);
		if (inv == null) return;
		inv.setInput("CurrentURI", media == null ? null : media.getPushUrl());
		inv.setInput("CurrentURIMetaData", "");
		run(inv, listener);
	}

	public void play(DmrDevice device, ActionResultListener listener) {
		ActionInvocation inv = invocation(device, AV_TRANSPORT, "Play", listener);
		if (inv == null) return;
		inv.setInput("Speed", "1");
		run(inv, listener);
	}

	public void stop(DmrDevice device, ActionResultListener listener) {
		ActionInvocation inv = invocation(device, AV_TRANSPORT, "Stop", listener);
		if (inv == null) return;
		run(inv, listener);
	}

	/** position in milliseconds, sent as REL_TIME HH:mm:ss. */
	public void seek(DmrDevice device, long position, ActionResultListener listener) {
		ActionInvocation inv = invocation(device, AV_TRANSPORT, "Seek", listener);
		if (inv == null) return;
		inv.setInput("Unit", "REL_TIME");
		inv.setInput("Target", DlnaUtils.parseMillisecond(position));
		run(inv, listener);
	}

	public void setVolume(DmrDevice device, long volume, ActionResultListener listener) {
		ActionInvocation inv = invocation(device, RENDERING_CONTROL, "SetVolume", listener);
		if (inv == null) return;
		inv.setInput("Channel", "Master");
		inv.setInput("DesiredVolume", volume);
		run(inv, listener);
	}

	public void setMute(DmrDevice device, boolean isMute, ActionResultListener listener) {
		ActionInvocation inv = invocation(device, RENDERING_CONTROL, "SetMute", listener);
		if (inv == null) return;
		inv.setInput("Channel", "Master");
		inv.setInput("DesiredMute", isMute);
		run(inv, listener);
	}

	public void getVolume(DmrDevice device, final GetVolumeImpl.GetVolumeListener listener) {
		Action action = action(device, RENDERING_CONTROL, "GetVolume");
		if (action == null) {
			if (listener != null) listener.onResult(false, 0, Constants.ERRCODE_ACTION_UNSUPPORT, Constants.ERRMSG_ACTION_UNSUPPORT);
			return;
		}
		controlPoint.execute(new GetVolumeImpl(new ActionInvocation(action), listener));
	}

	public void getMute(DmrDevice device, final GetMuteImpl.GetMuteListener listener) {
		Action action = action(device, RENDERING_CONTROL, "GetMute");
		if (action == null) {
			if (listener != null) listener.onResult(false, false, Constants.ERRCODE_ACTION_UNSUPPORT, Constants.ERRMSG_ACTION_UNSUPPORT);
			return;
		}
		controlPoint.execute(new GetMuteImpl(new ActionInvocation(action), listener));
	}

	private static Action action(DmrDevice device, UDAServiceType type, String name) {
		Service<?, ?> service = device == null ? null : device.findService(type);
		return service == null ? null : service.getAction(name);
	}

	private static ActionInvocation invocation(DmrDevice device, UDAServiceType type, String name, ActionResultListener listener) {
		Action action = action(device, type, name);
		if (action == null) {
			if (listener != null) {
				listener.onResult(false, Constants.ERRCODE_ACTION_UNSUPPORT, Constants.ERRMSG_ACTION_UNSUPPORT);
			}
			return null;
		}
		ActionInvocation inv = new ActionInvocation(action);
		inv.setInput("InstanceID", 0);
		return inv;
	}

	private void run(ActionInvocation inv, final ActionResultListener listener) {
		controlPoint.execute(new ActionCallback(inv) {
			@Override
			public void success(ActionInvocation invocation) {
				if (listener != null) listener.onResult(true, 0, null);
			}

			@Override
			public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
				if (listener != null) listener.onResult(false, operation == null ? 0 : operation.getStatusCode(), defaultMsg);
			}
		});
	}
}

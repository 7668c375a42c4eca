/*
 * Plain holder that bundles the service group and service command a user has picked with the error
 * layout and slide view tied to that choice, so they can be passed around as one object.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils;

import android.widget.LinearLayout;

import com.ixrono.mobile.cs2x.core.viewobject.ServiceCommandVO;
import com.ixrono.mobile.cs2x.core.viewobject.ServiceGroupVO;

public class SelectedObject {
	/**
	 * Every field starts null and changes only through its setter; nothing checks that the command
	 * belongs to the group.
	 */
	private ServiceGroupVO serviceGroup;
	private ServiceCommandVO serviceCommand;
	private LinearLayout errorLayout;
	private SlideView slideView;

	public ServiceGroupVO getServiceGroup() {
		return serviceGroup;
	}

	public void setServiceGroup(ServiceGroupVO serviceGroup) {
		this.serviceGroup = serviceGroup;
	}

	public ServiceCommandVO getServiceCommand() {
		return serviceCommand;
	}

	public void setServiceCommand(ServiceCommandVO serviceCommand) {
		this.serviceCommand = serviceCommand;
	}

	public LinearLayout getErrorLayout() {
		return errorLayout;
	}

	public void setErrorLayout(LinearLayout errorLayout) {
		this.errorLayout = errorLayout;
	}

	public SlideView getSliderView() {
		return slideView;
	}

	public void setSliderView(SlideView slideView) {
		this.slideView = slideView;
	}

}

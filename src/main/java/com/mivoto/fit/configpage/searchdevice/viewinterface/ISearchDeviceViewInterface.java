package com.mivoto.fit.configpage.searchdevice.viewinterface;

/**
 * @Description This is SearchDeviceActivity View, communicate with SearchDevicePresenter
 */
public interface ISearchDeviceViewInterface {

}

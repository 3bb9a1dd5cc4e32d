/*
 * Marker type for the view given to HomepagePresenter; declares no methods.
 */
package com.mivoto.fit.homepage.main.viewinterface;

public interface IHomepageView {}

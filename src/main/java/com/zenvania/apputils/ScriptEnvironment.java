package com.zenvania.apputils;

import com.zenvania.apputils.delegate.AppInfoDelegate;
import com.zenvania.apputils.delegate.AppLifeCycleDelegate;
import com.zenvania.apputils.delegate.ScreenDelegate;
import com.zenvania.apputils.delegate.WebViewDelegate;
import com.zenvania.apputils.ingame.IInGameDataProvider;

import java.util.ArrayList;
import java.util.List;

public class ScriptEnvironment {
	private static ScriptEnvironment sScriptEnvironment = new ScriptEnvironment();
	
	public static ScriptEnvironment get()
	{
		return sScriptEnvironment;
	}
		
	private List mAppLifeCycleDelegateMap = new ArrayList<AppLifeCycleDelegate>();
	private AppInfoDelegate mAppInfoDelegate;
	private IInGameDataProvider mInGameDataProvider;
	private ScreenDelegate mScreenDelegate;
	private WebViewDelegate mWebViewDelegate;
	
	private ScriptEnvironment()
	{
		// add builtin default delegate
		AppLifeCycleListener appLifeCycleListener = new AppLifeCycleListener(this);
		addAppLifeCycleDelegate(appLifeCycleListener);
	}
	
	public void addAppLifeCycleDelegate(AppLifeCycleDelegate appLifeCycleDelegate) {
		if(!mAppLifeCycleDelegateMap.contains(appLifeCycleDelegate)){
			mAppLifeCycleDelegateMap.add(appLifeCycleDelegate);
		}
	}

	public AppInfoDelegate getAppInfoDelegate() {
		return mAppInfoDelegate;
	}

	public List getAppLifeCycleDelegate() {
		return mAppLifeCycleDelegateMap;
	}

	public IInGameDataProvider getInGameDataProvider() {
		return mInGameDataProvider;
	}

	public ScreenDelegate getScreenDelegate() {
		return mScreenDelegate;
	}

	public WebViewDelegate getWebViewDelegate() {
		return mWebViewDelegate;
	}
	
	public void setAppInfoDelegate(AppInfoDelegate mAppInfoDelegate) {
		this.mAppInfoDelegate = mAppInfoDelegate;
	}
	
	public void setInGameDataProvider(IInGameDataProvider mInGameDataProvider) {
		this.mInGameDataProvider = mInGameDataProvider;
	}

	public void setScreenDelegate(ScreenDelegate mScreenDelegate) {
		this.mScreenDelegate = mScreenDelegate;
	}
	
	public void setWebViewDelegate(WebViewDelegate mWebViewDelegate) {
		this.mWebViewDelegate = mWebViewDelegate;
	}
}

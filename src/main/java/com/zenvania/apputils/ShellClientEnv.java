package com.zenvania.apputils;

import com.zenvania.appui.AppUiUtils;
import com.zenvania.apputils.ingame.float_view.model.FloatViewManagerProxy;
import com.zenvania.apputils.ingame.float_view.model.FloatViewManagerProxy.Mode;
import com.zenvania.core.TEngine;
import com.zenvania.jni.JNIHelper;
import com.zenvania.shellserver.utils.LogTool;
import com.zenvania.utils.NativeLoader;
import com.zenvania.utils.RootExecuter;
import com.zenvania.utils.RootExecuter.RunRes;
import com.zenvania.utils.TEngineLog;

public class ShellClientEnv
{	
	private static final String TAG = "TEngine_ShellClientEnv";
	
	private static boolean check_is_keeper_running(boolean isRoot){
		final int port = AppUiUtils.getServerPort(isRoot);
		boolean startSucceed = false;
		KeeperPinger pinger = new KeeperPinger(port);
		try
		{
			pinger.start();
			pinger.join();
			startSucceed = pinger.isRunning();
		}
		catch (Exception e)
		{
			startSucceed = false;
			e.printStackTrace();
		}		
		return startSucceed;
	}
	
	public static String getVersion(){
		return TEngine.getVersion();
	}
	
	public static boolean init(String dongPath, boolean shouldRootToRun)
	{		
		return init(dongPath, null, shouldRootToRun);
	}
	
	public static boolean init(String dongPath, String extraPath, boolean shouldRootToRun)
	{		
		return init(dongPath, extraPath, shouldRootToRun, true);
	}
	
	public static boolean init(String dongPath, String extraPath, boolean shouldRootToRun, boolean isGlobalFloatView)
	{
		// init floatview manager
		Mode mode;
		if(isGlobalFloatView){
			mode = Mode.GLOBAL;
			LogTool.i(TAG, "FloatViewManagerProxy global mode");
		}
		else{
			mode = Mode.LOCAL;
			LogTool.i(TAG, "FloatViewManagerProxy local mode");
		}
		FloatViewManagerProxy.getInstance().init();
		FloatViewManagerProxy.getInstance().setMode(mode);

		
		boolean userPermRunning = false;
		// get package name
		String packageName = ContextFinder.getApplication().getPackageName();
		
		// set package name
		AppUiUtils.setPackageName(packageName);
		NativeLoader.load(packageName);
		
		// get temp dir which may exists
		JNIHelper.getTempDir();
				
		// gen common bin scripts
		ShellEnvSetupHelper.genCommonScripts(dongPath, extraPath);
		
		// check whether keeper is running
		userPermRunning = check_is_keeper_running(shouldRootToRun);

		if(!shouldRootToRun){
			return userPermRunning;
		}
		// need ROOT IF reach here
		
		if(userPermRunning){
			return true;
		}
		
		RootExecuter rootExecuter = new RootExecuter();
		try
		{
			return start_to_run(rootExecuter, packageName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	private static boolean start_to_run(RootExecuter rootEx, String packageName){
	
		// consist command
		// launch remote ROOT  shell first time with nohup so that shell will still exit and keep process alive
		String commonScriptDir = ShellEnvSetupHelper.getCommonScriptDir();
		String startRemoteCmd = String.format("sh %s/shell_common_nohup keeper", commonScriptDir);
		
		RunRes res = rootEx.runAsRootWithResult(startRemoteCmd, false);
		// check running again
		if(!check_is_keeper_running(true)){
			// try start agagin
			TEngineLog.w("keeper not runing after first try, perform second try");
			startRemoteCmd = String.format("sh %s/shell_common keeper &", commonScriptDir);
			res = rootEx.runAsRootWithResult(startRemoteCmd, false);
		}
		// if return 0, we run super user authen to success
		return res.ret == 0;
	}
}

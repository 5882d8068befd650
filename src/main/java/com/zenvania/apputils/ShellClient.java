package com.zenvania.apputils;

import android.util.Base64;

import com.zenvania.appui.AppUiUtils;
import com.zenvania.core.ITEngineAdapter;
import com.zenvania.core.ITEngineCallback;
import com.zenvania.jni.JNIHelper;
import com.zenvania.utils.BaseSocket;
import com.zenvania.utils.MessageChannel;
import com.zenvania.utils.NativeLoader;
import com.zenvania.utils.TEngineLog;
import com.zenvania.utils.TcpServerSocket;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShellClient implements ITEngineAdapter{
	
	ServerLauncher mPrepareThread;
	static CountDownLatch mRunCountDownLatch;
	static CountDownLatch mTakeScreenShotCountDownLatch;
	static int sScriptEnvironmentMode = 5;
	
	public ShellClient(String serviceName, HashMap hosts, boolean isRoot,
			ITEngineCallback initCb, ITEngineCallback playCb) {
		m_initCb = initCb;
		m_playCb = playCb;
		m_serviceClassName = serviceName;
		m_hosts = new HashMap(hosts);
		m_isRoot = isRoot;
	}
	
	public ShellClient(String serviceName, HashMap hosts, int product, boolean isRoot,
			ITEngineCallback initCb, ITEngineCallback playCb) {
		this(serviceName, hosts, isRoot, initCb, playCb);
		m_product = product;
	}
	
	// the engine's calls come back only to these classes
	private static final List<String> CALLABLE_CLASSES = Arrays.asList("com/zenvania/appjni/AppJNIHelper",
			"com/zenvania/appjni/InGameJniHelper", "com/zenvania/jni/JNIHelper");

	// invoke the static java method described by the message and return its result as json;
	// a class that is not one of CALLABLE_CLASSES finds no method
	private static String _callMethod(JSONObject paramData)
	{
		String ret_string = "";
		try
		{
			String sig =  paramData.getString("signature");
			String func = paramData.getString("func");
			JSONArray params = paramData.getJSONArray("params");
			
			String cls = paramData.getString("class");
			Method method = CALLABLE_CLASSES.contains(cls.replace('.', '/')) ? JNIHelper.jniSignatureToMethod(cls, func, sig, true) : null;

			try
			{
				Class[] paramsClass = method.getParameterTypes();
				
				//construct params
				ArrayList argsVec = new ArrayList();
				int i = 0;
				for (Class paramClass : paramsClass){
					Object arg = params.get(i);
					// dirty hack to support map arg
					if(arg == JSONObject.NULL){
						arg = null;
					}
					else if(arg instanceof JSONObject){
						JSONObject argJSON = (JSONObject) arg;
						Map paramsMap = new HashMap<String, String>(); //we only support String -> String Map
						Iterator argJSONKeys = argJSON.keys();
						while(argJSONKeys.hasNext()){
							String argJSONKey = (String) argJSONKeys.next();
							paramsMap.put(argJSONKey, argJSON.getString(argJSONKey));						
						}
						arg = paramsMap;
					}
					argsVec.add(arg);
					//increse
					i += 1;
				}
				
				// change array to to var args
				Object ret = method.invoke(null, argsVec.toArray());
				JSONObject retJsonObj = new JSONObject();
				retJsonObj.put("result", ret);
				ret_string = retJsonObj.toString();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}		
		return ret_string;
	}
	
	private static final String TAG = "ShellClient ";
	
	private void _commonParam(JSONObject paramData){
		try
		{
			paramData.put("processId", String.valueOf(android.os.Process.myPid()));
			paramData.put("serviceName", m_serviceClassName);
			paramData.put("hosts", new JSONObject(m_hosts));
			paramData.put("product", String.valueOf(m_product));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	// read messages from socket and dispatch
	final void _handleMessage(BaseSocket socket, ITEngineCallback initCb, ITEngineCallback playCb)
	{
		try
		{
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			while (true)
			{			
				String msg = MessageChannel.readMessage(in);
				if (msg == null)
				{
					TEngineLog.w("client closed connection error " + MessageChannel.getStatus());
					socket.close();
					break;
				}				
				
				JSONObject jsonMsg = new JSONObject(msg);
				
				String msgType = jsonMsg.getString("type");
				
				if (msgType.equals("get_params"))
				{
					// get parmas from queue					
					TEngineLog.w(TAG + "client wait for play params");
					String params = (String) m_queue.take();
					TEngineLog.w(TAG + "client finish wait for play params");
					// send the play_params type message to module
					MessageChannel.writeMessage(out, params);
				}
				
				if (msgType.equals("call"))
				{
					MessageChannel.writeMessage(out, _callMethod(jsonMsg));
				}
				
				else if (msgType.equals("init_callback"))
				{
					JSONArray params = jsonMsg.getJSONArray("params");
					int arg0 = params.getInt(0);
					int arg1 = params.getInt(1);
					String arg2 = params.getString(2);
					MessageChannel.writeMessage(out, "{\"result\":\"ok\"}");
					initCb.OnCallback(arg0, arg1, arg2);
				}
				
				else if (msgType.equals("play_callback"))
				{
					JSONArray params = jsonMsg.getJSONArray("params");
					int arg0 = params.getInt(0);
					int arg1 = params.getInt(1);
					String arg2 = params.getString(2);
					MessageChannel.writeMessage(out, "{\"result\":\"ok\"}");
					playCb.OnCallback(arg0, arg1, arg2);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	final boolean _isStop()
	{
		return m_isStop.get();
	}
	
	private void _modifyOldFilesRecursively(String path){

		File f = new File(path);
		if(f.exists()){
			if(f.isDirectory()){
				f.setExecutable(true, false);
				f.setWritable(true, false);
				f.setReadable(true, false);

				for(File _f: f.listFiles()){
					_modifyOldFilesRecursively(_f.getAbsolutePath());
				}
			}
			else{
				f.setWritable(true, false);
				f.setReadable(true, false);
			}
		}
	}
	
	private void _modifyOldUserFilesPermission(String Path){
		String tempDir = JNIHelper.getTempDir();
		try{
			// modify user dir
			String userDir = tempDir +"/" + "public/";
			// make sure exists
			new File(userDir).mkdir();
			_modifyOldFilesRecursively(userDir);
			// modify user file dir
			String delimiter = "/";
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(Path.getBytes());
			String userId = String.format("%032x", new BigInteger(1, md.digest()));
			userDir = tempDir + delimiter + userId + delimiter;
			// make suer exists
			new File(userDir).mkdir();
			_modifyOldFilesRecursively(userDir);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void _run(final String serverLauncherPath, String svcName, boolean isRoot)
	{
		_setStop(false);

		// prepare thread to launch server and start connect
		mPrepareThread = new ServerLauncher(this, serverLauncherPath, svcName, isRoot);
		mPrepareThread.start();

		this.m_thread = new Thread(new PrepareWaitRunnable(this));
		this.m_thread.start();

		// heart thread
		Thread heartThread = new Thread(new HeartBeatRunnable(this));
		heartThread.start();
	}
	
	private void _setStop(boolean stop){
		m_isStop.set(stop);
	}
	
	// close socket, ignoring errors
	public static void closeSocketAndSetNull(BaseSocket sock)
	{
		if(sock != null){
			try
			{
				sock.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}		
		}		
	}

	public static String getInputServiceInfo() {
		return sInputServiceInfo;
	}

	public static int getScriptEnvironmentMode() {
		return sScriptEnvironmentMode;
	}

	public static void setInputServiceInfo(String sInputServiceInfo) {
		ShellClient.sInputServiceInfo = sInputServiceInfo;
	}

	public static void setScriptEnvironmentMode(int sScriptEnvironmentMode) {
		ShellClient.sScriptEnvironmentMode = sScriptEnvironmentMode;
	}

	BaseSocket IDECommandSocket;
	BaseSocket IDECommandServerSocket;
	ITEngineCallback m_initCb;
	ITEngineCallback m_playCb;
	private String m_serviceClassName;
	private final HashMap m_hosts;
	boolean m_isRoot;
	private Thread m_thread;
	private static String sInputServiceInfo = "";
	int m_product = 0;
	boolean m_isRunning = false;
	private AtomicBoolean m_isStop = new AtomicBoolean(true);
	private LinkedBlockingDeque m_queue = new LinkedBlockingDeque();
	boolean m_hasInit = false;
	
	@Override
	public void init(boolean isRoot)
	{
		if(!m_hasInit){
			TEngineLog.w("not init start init, isRefresh = " + isRoot + ", m_hasInit = " + m_hasInit);
		}
		else{
			TEngineLog.w("not init");
			return;
		}
		String packageName = ContextFinder.getApplication().getPackageName();
		
		// start the IDE command server socket
		try
		{
			if(IDECommandServerSocket == null){
				int base_app_name_port = 5;
				int idePort = AppUiUtils.computeShellPort(packageName, base_app_name_port) + 10;
				IDECommandServerSocket = new TcpServerSocket(idePort);
				new Thread(new IdeSocketReaderRunnable(this)).start();
			}			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			IDECommandSocket = null;
			TEngineLog.w("IDECommandSocket connect exception " + e.getMessage());
		}
		AppUiUtils.setPackageName(packageName);
		
		NativeLoader.load(packageName);
 
		String commonScriptDir = ShellEnvSetupHelper.getCommonScriptDir();
		// launch server
		final String serverLauncherPath = String.format(Locale.getDefault(), "sh %s/shell_common server", commonScriptDir);
		
		TEngineLog.w("_run");
		_run(serverLauncherPath, packageName, isRoot);
		
		m_hasInit = true;
	}

	@Override
	public boolean isRunning()
	{
		return m_isRunning;
	}

	@Override
	public boolean runLocal(String paramJson)
	{ 
		boolean bSuc = true;
		if(!m_hasInit){
			return false;
		}
		
		_modifyOldUserFilesPermission(paramJson);
		
		JSONObject innerParam = null;
		try
		{
			innerParam = new JSONObject();
			_commonParam(innerParam);
			innerParam.put("runType", "local");
			innerParam.put("type", "init");
			innerParam.put("path", paramJson);
			m_queue.push(innerParam.toString());
			
			// start to send play cmd message
			sendRunCommand();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return bSuc;
	}

	@Override
	public boolean runLocalSync(String path)
	{
		return runLocal(path);
	}

	@Override
	public boolean runNetwork(byte[] userinfo, long uin, String klogin,
			String path, int pid, String pcid)
	{
		if(!m_hasInit){
			return false;
		}
		
		_modifyOldUserFilesPermission(path);
		
		JSONObject innerParam = null;
		try
		{
			innerParam = new JSONObject();
			
			_commonParam(innerParam);
			innerParam.put("type", "init");
			innerParam.put("runType", "network");
			innerParam.put("userinfo", Base64.encodeToString(userinfo, Base64.DEFAULT));
			innerParam.put("uin", uin);
			innerParam.put("login_key", klogin);
			innerParam.put("path", path);
			innerParam.put("pid", pid);
			
			if(pcid != null){
				innerParam.put("pcid", pcid);
			}
			
			m_queue.push(innerParam.toString());
			
			// start to send play cmd message
			sendRunCommand();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return true;
	}

	@Override
	public boolean runNetworkXsp3(byte[] userinfo, long uin, String klogin,
			String spbpath, String spsmallpath, int pid)
	{
		boolean bSuc = false;
		if(!m_hasInit){
			return false;
		}
		_modifyOldUserFilesPermission(spbpath);
		
		JSONObject innerParam = null;
		try
		{
			innerParam = new JSONObject();
			
			innerParam.put("type", "init");
			innerParam.put("runType", "network_xsp3");
			_commonParam(innerParam);
			innerParam.put("userinfo", Base64.encodeToString(userinfo, Base64.DEFAULT));
			innerParam.put("uin", uin);
			innerParam.put("login_key", klogin);
			innerParam.put("bigpath", spbpath);
			innerParam.put("smallpath", spsmallpath);
			innerParam.put("pid", pid);
			m_queue.push(innerParam.toString());
			
			// start to send play cmd message
			sendRunCommand();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		bSuc = true;
		
		return bSuc;
	}

	public void sendRunCommand()
	{
		new Thread(new RunCommandSenderRunnable(this)).start();
	}

	@Override
	public void stop()
	{
		m_hasInit = false;
		if(this.m_thread != null){
			_setStop(true);
		}
	}
	
	public void takeScreenShot(String path, int maxcropLevel) {
		if(!m_hasInit){
			return;
		}
		
		try{
			JSONObject innerParam = new JSONObject();
			_commonParam(innerParam);
			innerParam.put("action", "take_screenshot");
			innerParam.put("path", path);
			innerParam.put("coord", maxcropLevel);
			// The latch must exist before the request goes out, or a fast response finds none.
			mTakeScreenShotCountDownLatch = new CountDownLatch(1);
			OutputStream out = IDECommandSocket.getOutputStream();
			MessageChannel.writeMessage(out, innerParam.toString());
			
			
			try
			{
				TEngineLog.w("before await");
				mTakeScreenShotCountDownLatch.await();
				TEngineLog.w("after await");
			}
			catch (InterruptedException e)
			{
				TEngineLog.w("await InterruptedException");
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			TEngineLog.w("takeScreenShot Exception");
			e.printStackTrace();
		}
	}
}

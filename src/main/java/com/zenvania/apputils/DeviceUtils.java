package com.zenvania.apputils;

import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;

public class DeviceUtils
{

	static ClipboardManager clipboard = null;
	
	public static String getClipboardText(Context ctx)
	{
		String ret = "";		
		ClipboardInitHandler infoHandler = new ClipboardInitHandler(ctx.getMainLooper(), ctx);
		infoHandler.sendEmptyMessage(0);
		try
		{
			final int maxTryTimes = 10;
			int i = 0;
			while (i < maxTryTimes)
			{
				i++;
				Thread.sleep(200);
				if (clipboard != null)
				{
					break;
				}
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		if (clipboard != null)
		{
			if (clipboard.hasPrimaryClip())
			{
	        	ClipData clipData = clipboard.getPrimaryClip();
	        	if (clipData != null)
	        	{
	        		if(clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null){
	        			ret = clipData.getItemAt(0).getText().toString();
	        		}
	        		else{
	        			ret = "";
	        		}
	        	}		        
			}			
		}
		
		return ret;
	}
	
	public static boolean isLanguageZh(Context ctx)
	{
		return ctx.getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	}
	
	public static boolean openAppUsagePermissonView(Context context) 
	{		
		boolean result = false;
		try 
		{
			Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
			context.startActivity(intent);			
			result = true;
		} 
		catch (Exception e) 
		{			
		}
		return result;
	}
	
	public static int setAirplaneMode(Context ctx, boolean enable)
	{
		int ret_state = 0;
		
		ret_state = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1: 0);
		
		// boadcast change
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", enable);
		
		ctx.sendBroadcast(intent);
		
		return ret_state;
	}
	
	public static int setBTEnable(boolean enable)
	{
		int ret_state = 0;
		//check for BT
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null) 
        {
        	if(mBluetoothAdapter.isEnabled())
        	{
        		ret_state = 1;
        	}
        	if (enable) 
        	{
        		mBluetoothAdapter.enable();
            } else
            {
            	mBluetoothAdapter.disable();
            }
        }
		
		
		return ret_state;
	}
	
	public static void setClipboardText(Context ctx, String text)
	{		
		new ClipboardTextHandler(ctx.getMainLooper(), ctx, text).sendEmptyMessage(0);
	}
	
	public static void vibrator(Context ctx)
	{
    	Vibrator vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
    	final long[] pattern = { 100,100,100,1000 };
    	vibrator.vibrate(pattern, -1);
	}
}

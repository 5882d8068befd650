package com.zenvania.appui;

import com.zenvania.shellserver.utils.LogTool;

import java.io.File;

import org.json.JSONObject;

final class ConnectStateTask implements Runnable
{
    private ScriptWebView webView;
    
    // Marks WeChat as the current foreground app in the accessibility state file when connected
    @Override
    public final void run() {
        try {
            final String path = String.format(ScriptWebView.JSON_PATH, webView.getContext().getPackageName());
            // Nothing is written when the state file is absent. Its fields change only when
            // is_connect is present and true.
            if (new File(path).exists()) {
                final String text = AppUiUtils.readFileText(path, "utf-8").toString();
                LogTool.i("TEngine", text);
                final JSONObject jsonObject = new JSONObject(text);
                if (jsonObject.has(ScriptWebView.IS_CONNECT) && jsonObject.getBoolean(ScriptWebView.IS_CONNECT)) {
                    jsonObject.put(ScriptWebView.CUR_PKG_NAME, "com.tencent.mm");
                    jsonObject.put(ScriptWebView.CUR_CLS_NAME, "com.tencent.mm.ClassName");
                    jsonObject.put(ScriptWebView.CUR_ACTIVITY_PKG_NAME, "com.tencent.mm");
                    LogTool.i("TEngine", jsonObject.toString());
                    // Rewrites the whole file (append is false) with the three current-app fields
                    // replaced.
                    LogTool.i("TEngine", "isSucc " + AppUiUtils.writeFileText(path, jsonObject.toString(), false));
                }
            }
        }
        catch (Exception ex) {
            LogTool.w("TEngine", ex.toString());
        }
    }
    
    ConnectStateTask(final ScriptWebView webView) {
        this.webView = webView;
    }
}

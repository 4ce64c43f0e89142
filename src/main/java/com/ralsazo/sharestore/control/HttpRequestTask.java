/*
 * Runs a file upload off the main thread. doInBackground calls request, which posts the params map
 * of files to url through AppUtils.uploadFiles. onPostExecute passes the returned text to
 * onResult, which logs it and forwards it to the optional callback on the main thread.
 */
package com.ralsazo.sharestore.control;

import android.os.AsyncTask;

import com.ralsazo.dataprocess.store.LogUtils;
import com.ralsazo.sharestore.control.util.AppUtils;

import java.io.File;
import java.util.Map;

public class HttpRequestTask extends AsyncTask{

    private String url;
    private Map<String, File> params;

    private ResultCallback listener;

    public HttpRequestTask(String url, Map<String, File> params, ResultCallback listener) {
        this.url = url;
        this.params = params;
        setListener(listener);
    }

    public interface ResultCallback{
        void onResult(String result);
    }

    private void setListener(ResultCallback listener){
        this.listener = listener;
    }

    protected String request(String... strings){
        LogUtils.logInfo("请求的url", url);
        // Starts empty so that any exception is printed and swallowed, and the callback then
        // receives an empty string rather than an error.
        String result = "";
        try {
            result = AppUtils.uploadFiles(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void onResult(String result){
        LogUtils.logInfo("返回的数据", result);
        if (listener != null){
            listener.onResult(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return request();
    }

    @Override
    protected void onPostExecute(Object s) {
        onResult((String) s);
    }
}

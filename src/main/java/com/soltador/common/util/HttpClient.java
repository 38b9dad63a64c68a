/*
 * Runs one background URL fetch and hands the text, or an error string, to a listener on the main
 * thread.
 */
package com.soltador.common.util;

import android.os.AsyncTask;

public class HttpClient extends AsyncTask<String,Void,String> {
    private OnComplete onComplete;


    public void setOnCompleteListener(OnComplete onComplete){
        this.onComplete = onComplete;
    }

    @Override
    protected String doInBackground(String... params) {
        return CommonUtil.loadStringFromURL(params[0]);
    }

    /**
     * A null body is reported as the error "Error" with null data; exceptions from the listener
     * are logged, not thrown.
     */
    @Override
    protected void onPostExecute(String s) {
        if (onComplete == null) {
            return;
        }
        try {
            if(s==null)
                onComplete.onComplete(null, "Error");
            else
                onComplete.onComplete(s, null);
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    /**
     * A null listener keeps any listener set earlier with setOnCompleteListener.
     */
    public void execute(String url,OnComplete onComplete){
        super.execute(url);
        if(onComplete!=null){
            this.onComplete = onComplete;
        }
    }

    public static HttpClient createInstance(){
        return new HttpClient();
    }

    public interface OnComplete {
        void onComplete(String data, String error);
    }
}

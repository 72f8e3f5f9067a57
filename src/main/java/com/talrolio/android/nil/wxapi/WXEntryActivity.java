/*
 * Receives the result the WeChat SDK sends back after a login or share request, shows a short
 * toast for it, and for a successful login runs a two-step OAuth exchange. onCreate and
 * onNewIntent pass each incoming intent to the IWXAPI, which calls back onResp. A login code
 * starts AsynctaskToken; its onPostExecute parses the access token and openid and starts
 * AsynctaskInfo, which fills a UserInfoBean from the profile JSON. Login results, and some share
 * results, are sent as a broadcast limited to this package, with INTENT_KEY_WECHAT_LOGIN set to 1
 * plus the user bean on success and 0 otherwise.
 */
package com.talrolio.android.nil.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.activity.LoginActivity;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;
import com.talrolio.moboplayer_release.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Compared with baseResp.getType() in onResp to tell a login response from a share response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run before any new intent
     * arrives.
     */
    private IWXAPI wxApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must be created and registered with the app id before handleIntent can dispatch
        // the intent to onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, GlobalUtils.WECHAT_APP_ID);
        wxApi.registerApp(GlobalUtils.WECHAT_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Sends the same 0-valued ACTION_WECHAT_LOGIN broadcast that onResp and the background tasks
     * build inline; setPackage keeps it inside this app.
     */
    private void sendLoginFailure() {
        Intent intent = new Intent();
        intent.setAction(GlobalUtils.ACTION_WECHAT_LOGIN);
        intent.setPackage(getPackageName());
        intent.putExtra(LoginActivity.INTENT_KEY_WECHAT_LOGIN, 0);
        sendBroadcast(intent);
    }

    /**
     * The outer switch picks the outcome by errCode and the inner ones by request type. A denied
     * or cancelled request always broadcasts 0, whatever its type. An unknown error broadcasts
     * only for a login. A share success never broadcasts.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";// 结果提示信息

        Log.i("", "获取code成功：" + baseResp.getType());
        Log.i("", "获取code成功：" + baseResp.errCode);
        // Built up front so each branch only has to add the extra and send it.
        Intent intent = new Intent();
        intent.setAction(GlobalUtils.ACTION_WECHAT_LOGIN);
        intent.setPackage(getPackageName());

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        result = getResources().getString(
                                R.string.user_login_refuse_tip);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        result = getResources().getString(
                                R.string.share_refuse);
                        break;
                }
                intent.putExtra(LoginActivity.INTENT_KEY_WECHAT_LOGIN, 0);
                this.sendBroadcast(intent);
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // The cast assumes every type-1 response is a SendAuth.Resp; its token
                        // field carries the authorization code sent to the access_token endpoint.
                        result = getResources().getString(
                                R.string.user_login_success_tip);
                        // ////*************获取成功
                        String code = ((SendAuth.Resp) baseResp).token;
                        Log.i("", "获取code成功");
                        // A null code cannot be exchanged, so the login is reported as failed
                        // right away.
                        if (code != null) {
                            // The network call runs on an AsyncTask. onResp still reaches finish
                            // below without waiting for it, and the task later broadcasts through
                            // the outer instance.
                            new AsynctaskToken()
                                    .execute("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                                            + GlobalUtils.WECHAT_APP_ID
                                            + "&secret="
                                            + GlobalUtils.WECHAT_APP_SECRET
                                            + "&grant_type=authorization_code&code="
                                            + code);
                        } else {
                            intent.putExtra(
                                    LoginActivity.INTENT_KEY_WECHAT_LOGIN, 0);
                            this.sendBroadcast(intent);
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        result = getResources().getString(R.string.share_success);
                        break;
                }
                break;
            // A cancel leaves result empty, so no toast is shown; only the 0 broadcast goes out.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        break;
                }
                intent.putExtra(LoginActivity.INTENT_KEY_WECHAT_LOGIN, 0);
                this.sendBroadcast(intent);
                break;
            default:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        result = getResources().getString(
                                R.string.user_login_fail_tip);
                        intent.putExtra(LoginActivity.INTENT_KEY_WECHAT_LOGIN, 0);
                        this.sendBroadcast(intent);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        result = getResources().getString(R.string.share_fail);
                        break;
                }
                break;
        }
        // result stays empty when no branch set a tip, for example a cancel or an unrecognised
        // type, and then the toast is skipped.
        if (result != null && !result.equals(""))
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        finish();
    }

// 采用异步线程的方式

    class AsynctaskToken extends AsyncTask<Object, Object, Object> {

        /**
         * Returns the response body on HTTP 200. Any other status broadcasts 0 here and returns
         * the marker string "请求出错", so onPostExecute knows the failure is already reported. An I/O
         * or protocol exception returns null instead.
         */
        @Override
        protected Object doInBackground(Object... url) {
            // 把网络访问的代码放在这里
            HttpGet request = new HttpGet(url[0].toString());
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = client
                        .execute(request);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Log.i("", "请求个人信息成功");
                    // The return value is computed before the finally block runs, so the body is
                    // read before the connection manager shuts down.
                    return EntityUtils.toString(httpResponse.getEntity());// 网络请求返回的具体内容
                } else {
                    Log.i("", "请求个人信息失败");
                    Intent intent = new Intent();
                    intent.setAction(GlobalUtils.ACTION_WECHAT_LOGIN);
                    intent.setPackage(WXEntryActivity.this.getPackageName());

                    intent.putExtra(LoginActivity.INTENT_KEY_WECHAT_LOGIN, 0);
                    WXEntryActivity.this.sendBroadcast(intent);

                    return "请求出错";
                }
            } catch (ClientProtocolException e) {

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early returns, releasing the client's
                // connections.
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // 主线程
            String open_id;
            String access_token;
            try {
                // Neither a null result ("null" after String.valueOf) nor the marker string is a
                // JSON object, so both throw and land in the outer catch.
                JSONObject returnInfo = new JSONObject(String.valueOf(result));
                String josnUrl= null;
                // A missing access_token or openid leaves josnUrl null, and the login is then
                // reported as failed.
                try {
                    access_token = returnInfo.getString("access_token");
                    open_id = returnInfo.getString("openid");
                    josnUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
                            + access_token + "&openid=" + open_id;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (josnUrl != null)
                    new AsynctaskInfo().execute(josnUrl);//////////*************获取信息
                else
                    sendLoginFailure();
            } catch (JSONException e) {
                e.printStackTrace();
                // The marker means the failure was already broadcast from doInBackground, so only
                // a null or malformed result sends it here.
                if (!"请求出错".equals(result))
                    sendLoginFailure();
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

    }

    /**
     * Second step: fetches the user profile with the access token and openid built by
     * AsynctaskToken, then reports the login.
     */
    class AsynctaskInfo extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... url) {
            // 把网络访问的代码放在这里
            HttpGet request = new HttpGet(url[0].toString());
            HttpResponse httpResponse;
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                httpResponse = client.execute(request);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Log.i("", "请求个人信息成功");
                    // The body is decoded as UTF-8 explicitly, so non-ASCII nicknames come through
                    // intact.
                    return EntityUtils.toString(httpResponse.getEntity(),"UTF-8");// 网络请求返回的具体内容
                } else {
                    Log.i("", "请求个人信息失败");
                    Intent intent = new Intent();
                    intent.setAction(GlobalUtils.ACTION_WECHAT_LOGIN);
                    intent.setPackage(WXEntryActivity.this.getPackageName());
                    intent.putExtra(LoginActivity.INTENT_KEY_WECHAT_LOGIN, 0);
                    WXEntryActivity.this.sendBroadcast(intent);
                    // Same marker as in AsynctaskToken, telling onPostExecute that the 0 broadcast
                    // has already been sent.
                    return "请求出错";
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // 主线程
            UserInfoBean userInfoBean = new UserInfoBean();
            try {
                // If openid, nickname or headimgurl is missing, getString throws before the
                // success broadcast, so a half-filled bean is never sent.
                JSONObject returnInfo = new JSONObject(String.valueOf(result));
                userInfoBean.openid = returnInfo.getString("openid");
                // oauth_type and login_state are fixed values; only the three fields above come
                // from the response.
                userInfoBean.oauth_type = "wechat";
                userInfoBean.user_name = returnInfo.getString("nickname");
                userInfoBean.user_avatar_app = returnInfo.getString("headimgurl");
                userInfoBean.login_state = "1";
                Intent intent = new Intent();
                intent.setAction(GlobalUtils.ACTION_WECHAT_LOGIN);
                intent.setPackage(WXEntryActivity.this.getPackageName());
                // This is the only place the extra is set to 1, and the bean travels with it under
                // WECHAT_LOGIN_USER_INFO.
                intent.putExtra(LoginActivity.INTENT_KEY_WECHAT_LOGIN, 1);
                intent.putExtra(GlobalUtils.WECHAT_LOGIN_USER_INFO, userInfoBean);
                WXEntryActivity.this.sendBroadcast(intent);

            } catch (JSONException e) {
                e.printStackTrace();
                // Skipped for the marker string, because doInBackground has already broadcast the
                // failure.
                if (!"请求出错".equals(result))
                    sendLoginFailure();
            }
            // Runs after success or failure alike; onResp has usually called finish already by the
            // time this task completes.
            finish();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }

    }
}

package com.talrolio.android.nil.entrance;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.R;
import com.talrolio.android.nil.ServerConfig;
import com.talrolio.android.nil.library.NativeLibrary;

import remote.http.client.HttpClient;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;

/**
 * One step of the entrance wizard. Each step runs as its own instance of this activity, and the
 * step number and results are passed forward in intent extras.
 */
public class EntranceActivity extends Activity {
    ///////////////////

    // pasing data is different from the value here
    // the final value is decide by the value in the intent

    int pageStyle = 0;
    int lastId = 0;

    /**
     * These values come from the launching intent in onCreate. The initial values matter only
     * until then.
     */
    int userCode;
    String userEmail="";
    /**
     * 444 when no "result_code" extra was passed. 555 makes page 6 show the connection error,
     * whatever lastId is.
     */
    int resultCode ;
    String registeredEmail="";

    // views from the UI
    LinearLayout declareLayout;
    LinearLayout selectionLayout;
    LinearLayout registerLayout ;
    LinearLayout loginLayout ;
    LinearLayout progressLayout ;
    TextView declareTitle;
    TextView declareContent;
    EditText registerEmail;
    EditText loginEmail;
    EditText loginId;
    Button loginButton;
    Button registerButton;
    Button previousStepButton;
    Button nextStepButton;
    View declareSeparator = null;
    ProgressBar progressBar = null;
    WebView infoWebView = null;
    Intent loginIntent = null;


    RequestTask requestTask = null;
    HttpClient client;
    private URI serverUri;
    SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor = null;

    // web view param
    final String mimeType = "text/html";
    final String encoding = "utf-8";
    String fontStart = "<font color=\"#FFFFFF\">" ;
    String fontEnd = "</font>" ;
    String linkStart = "<a href=\"http://emailToTalrolio\">";
    String linkEnd  = "</a>" ;
    String deviceId = "";

    /**
     * Pages: 1 welcome, 2 choose login or register, 3 register form, 4 login form, 5 progress, 6
     * failure, 7 success. This only makes views visible and never hides any, so it relies on
     * running once per instance, from onCreate.
     */
    private void showPage( int page ){
        switch( page ){
        case 1 :
        case 6 :
        case 7 :
            declareLayout.setVisibility( LinearLayout.VISIBLE );
            if ( page == 1 ){
                String welcomeText = String.format( getText( R.string.entrance_welcome_title ).toString(), fontStart, fontEnd );
                welcomeText += "<br><br>" ;
                welcomeText += getResources().getString(R.string.entrance_welcome );

                declareTitle.setVisibility( TextView.GONE);
                declareContent.setVisibility( TextView.VISIBLE );
                declareSeparator.setVisibility( View.GONE );
                previousStepButton.setVisibility(Button.VISIBLE);
                previousStepButton.setText( getResources().getString(R.string.skip ));
                previousStepButton.setOnClickListener(new SkipListener(this));
                nextStepButton.setVisibility(Button.VISIBLE);

                declareContent.setText( Html.fromHtml( welcomeText ) );
                nextStepButton.setText(  getResources().getString(R.string.next_step ) );

            }else if ( page == 6 ){
                declareTitle.setVisibility(TextView.VISIBLE);
                declareContent.setVisibility( TextView.VISIBLE );
                declareSeparator.setVisibility( View.VISIBLE );
                previousStepButton.setVisibility(Button.VISIBLE);
                nextStepButton.setVisibility( View.INVISIBLE );
                previousStepButton.setText( getResources().getString(R.string.returns ));

                // Checked before lastId, so a 555 result always shows the connection error, even
                // after a login attempt.
                if(555 == resultCode){

                    declareTitle.setText( getResources().getString(R.string.register_failed ));
                    declareContent.setText(getResources().getString(R.string.connected_exception));
                    return;
                }

                if ( lastId == 3){
                    declareTitle.setText( getResources().getString(R.string.register_failed ));
                    // Register failures: -2 means the email is already used, -3 means the email is
                    // not valid. Any other code gets the generic notice.
                    if(resultCode == -2){  //邮箱已经被使用
                        declareContent.setText(getResources().getString(R.string.email_been_used ));
                    }else if(resultCode == -3){  //邮箱不正确
                        declareContent.setText(getResources().getString(R.string.email_not_correct ));
                    }else{
                        declareContent.setText(getResources().getString(R.string.register_failed_notify ));
                    }
                }else if ( lastId == 4){
                    declareTitle.setText( getResources().getString(R.string.login_failed ));
                    if(resultCode == -1){  //用户名不匹配
                        declareContent.setText(getResources().getString(R.string.email_usernum_not_fit ));
                    }else{
                        declareContent.setText(getResources().getString(R.string.login_failed_notify ));
                    }

                }else{
                    declareTitle.setText( getResources().getString(R.string.register_failed ));
                    declareContent.setText(getResources().getString(R.string.connected_exception));

                }

            }else{
                declareTitle.setVisibility( TextView.VISIBLE);
                declareContent.setVisibility( TextView.VISIBLE );
                declareSeparator.setVisibility( View.VISIBLE );
                previousStepButton.setVisibility( Button.INVISIBLE );
                nextStepButton.setVisibility( Button.VISIBLE );
                nextStepButton.setBackgroundResource(R.drawable.next_step_bg_2);
                nextStepButton.setText( getResources().getString(R.string.complate ) );
                // After registering, a userCode of 0 leaves the title and content as the layout
                // defines them.
                if ( lastId == 3 ){
                    if ( userCode != 0 ){
                        String noticeText = String.format( getResources().getString(R.string.register_succesfull_notify ), userCode );
                        declareTitle.setText( getResources().getString(R.string.register_succesfull ));
                        declareContent.setText( noticeText );
                    }

                }else if ( lastId == 4 ){
                    declareTitle.setText( getResources().getString(R.string.login_success ));
                    declareContent.setText( getResources().getString(R.string.login_success_notify ) );
                }else{
                    declareTitle.setText( "" );
                    declareContent.setText( "" );
                }
            }

            break ;
        case 2 :
            selectionLayout.setVisibility(LinearLayout.VISIBLE);
            previousStepButton.setVisibility(Button.VISIBLE);
            nextStepButton.setVisibility(Button.INVISIBLE);
            previousStepButton.setText( getResources().getString(R.string.returns ));

            break ;
        case 3 :
            registerLayout.setVisibility(LinearLayout.VISIBLE);
            previousStepButton.setVisibility(Button.VISIBLE);
            nextStepButton.setVisibility(Button.VISIBLE);
            previousStepButton.setText( getResources().getString(R.string.returns ));
            nextStepButton.setText(  getResources().getString(R.string.next_step ) );
            break ;
        case 4 :
            loginLayout.setVisibility( LinearLayout.VISIBLE );
            previousStepButton.setVisibility(Button.VISIBLE);
            nextStepButton.setVisibility(Button.VISIBLE);
            previousStepButton.setText( getResources().getString(R.string.returns ));
            nextStepButton.setText(  getResources().getString(R.string.login ) );

            break ;
        case 5 :
            progressLayout.setVisibility( LinearLayout.VISIBLE );

            previousStepButton.setVisibility(Button.VISIBLE);
            nextStepButton.setVisibility(Button.INVISIBLE);

            previousStepButton.setBackgroundResource(R.drawable.prev_step_bg_2);
            previousStepButton.setText(  getResources().getString(R.string.cancels ) );
            break ;
        }
    }

    final void submitLogin(){
        // String.valueOf turns a missing text into "null", so the emptiness checks below only
        // catch an empty field.
        String email = String.valueOf( loginEmail.getText() ).toLowerCase();

        String userCodeString = String.valueOf( loginId.getText() ).toLowerCase();

        if ( email == null || "".equals( email ) ){
            showToast( getResources().getString( R.string.email_is_null ) );
            return;
        }
        if ( userCodeString == null || "".equals( userCodeString ) ){
            showToast( getResources().getString( R.string.id_is_null ) );
            return;
        }

        // This local hides the userCode field. A code of 0 is treated the same as one that could
        // not be parsed, so "0" is refused.
        int userCode = 0 ;
        try{
            userCode = Integer.parseInt( userCodeString );
        }catch( Exception e ){
            showToast( getResources().getString( R.string.id_is_null ) );
        }

        if ( userCode != 0 ){
            // Opens the progress page. last_id carries this page's style (4), so the new instance
            // calls sendRequest(4) and checks the user's state.
            loginIntent.putExtra( "page_style", 5 );
            loginIntent.putExtra( "last_id", pageStyle );
            loginIntent.putExtra( "userCode",userCode );
            loginIntent.putExtra("userEmail",email);
            EntranceActivity.this.startActivityForResult(loginIntent , 1);
        }else{
            showToast( getResources().getString( R.string.id_is_null) );
        }

    }

    /**
     * Lets code that holds only an activity reference show a toast through the private method.
     */
    static void showToast( EntranceActivity activity, String text ){
        activity.showToast( text );
    }

    private void showToast( String text ){
        Toast.makeText( this, text, Toast.LENGTH_SHORT ).show();
    }

    /**
     * 3 registers registeredEmail, 4 checks userEmail together with userCode, and any other type
     * sends nothing. On register, userNum goes out as 0.
     */
    private void sendRequest( int requestType ){
        String email = "";
        String method = "";
        int userCodeTemp = 0 ;
        if ( requestType == 3 ){
            email = registeredEmail;
            method =  "registerUser" ;
        }else if ( requestType == 4 ){
            email = userEmail;
            method  = "checkUserState" ;
            userCodeTemp = userCode;
        }else{
            return ;
        }
        requestTask = new RequestTask(this,method,new RequestCallback(this));
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("emailAddr", email);
        params.put( "phoneModel", android.os.Build.MODEL );
        params.put( "phoneVersion", android.os.Build.VERSION.RELEASE );
        params.put( "versionNumber", 87 );
        params.put( "lang", Locale.getDefault().getLanguage() );
        params.put("deviceID", deviceId);
        params.put( "platform", "universal" );
        // Seconds since the epoch, cast to int.
        params.put( "currentTime", (int)( System.currentTimeMillis()/1000 ) );
        params.put( "userNum", userCodeTemp );

        requestTask.send(new Object[]{ params });
    }

    View.OnClickListener fieldClickListener = new FieldClickListener(this);

    View.OnClickListener buttonClickListener = new ButtonClickListener(this);


    /**
     * The resultCode parameter hides the field. Here it is the result of the page started from
     * this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){
        // RESULT_OK passes back down the chain of pages, so every earlier wizard page also
        // finishes and reports OK.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            EntranceActivity.this.finish();
        }else if (pageStyle == 5){
            EntranceActivity.this.finish();
        }
    }
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate( bundle );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.entrance_layout);

        loginIntent = new Intent( this, EntranceActivity.class );
        serverUri = URI.create( ServerConfig.serverUrl );
        client = new HttpClient( serverUri );

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        declareLayout = (LinearLayout)this.findViewById( R.id.entrance_declare_layout );
        selectionLayout = (LinearLayout)this.findViewById( R.id.entrance_selection_layout );
        registerLayout = (LinearLayout)this.findViewById( R.id.entrance_register_layout );
        loginLayout = (LinearLayout)this.findViewById( R.id.entrance_login_layout );
        progressLayout = (LinearLayout)this.findViewById( R.id.entrance_progress_layout );

        declareTitle = (TextView)this.findViewById( R.id.entrance_declare_title );
        declareContent = (TextView)this.findViewById( R.id.entrance_declare_content );
        declareContent.setMovementMethod( LinkMovementMethod.getInstance());
        registerEmail = (EditText)this.findViewById( R.id.entrance_register_email );
        loginEmail = (EditText)this.findViewById( R.id.entrance_login_email );
        loginId = (EditText)this.findViewById( R.id.entrance_login_id );
        loginButton = (Button)this.findViewById( R.id.entrance_selection_login );
        registerButton = (Button)this.findViewById( R.id.entrance_selection_register );
        declareSeparator = (View)this.findViewById( R.id.entrance_declare_seprater);
        previousStepButton = (Button)this.findViewById( R.id.entrance_previous_step );
        nextStepButton = (Button)this.findViewById( R.id.entrance_next_step );
        infoWebView = (WebView)this.findViewById( R.id.entrance_login_email_us );
        infoWebView.setBackgroundColor(0);

        registerEmail.setOnClickListener( fieldClickListener );
        loginEmail.setOnClickListener( fieldClickListener );
        registerEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginId.setOnClickListener( fieldClickListener );
        loginButton.setOnClickListener( buttonClickListener );
        registerButton.setOnClickListener( buttonClickListener );
        previousStepButton.setOnClickListener( buttonClickListener );
        nextStepButton.setOnClickListener( buttonClickListener );

        progressBar = (ProgressBar)this.findViewById( R.id.progress_bar );
        progressBar.setIndeterminate(true);

        // get intent value
        userCode = getIntent().getIntExtra("userCode",0);
        userEmail = getIntent().getStringExtra("userEmail");
        // userEmail and registeredEmail stay null when their extras are missing. A missing
        // page_style starts at the welcome page.
        resultCode = getIntent().getIntExtra( "result_code", 444 );
        registeredEmail = getIntent().getStringExtra( "register_email" );
        pageStyle = getIntent().getIntExtra( "page_style", 1 );
        lastId = getIntent().getIntExtra( "last_id", 0 );
        if ( pageStyle == 4 ){ // login page
            String loginKeyword = String.format( getText( R.string.forget_number ).toString(), fontStart, linkStart, linkEnd, fontEnd );
            // The base URL is empty, so the forgot-number text is rendered only from the formatted
            // string above.
            infoWebView.loadDataWithBaseURL( "", loginKeyword, mimeType, encoding, null );
            infoWebView.setWebViewClient( new LinkWebViewClient(this) );
        }
        // device id init
        int sdkVersion = NativeLibrary.a();
        // deviceId stays empty unless the returned value is at least 5.
        if ( sdkVersion >= 5 ){
            Log.i( "tag", "init sdkversion = " + sdkVersion );
            deviceId = DeviceInfo.getDeviceId(this);
        }
        if ( pageStyle == 3 ){
            registerEmail.setText( deviceId );
        }
        String savedEmail = prefs.getString("userEmail", "");
        int savedUserCode = prefs.getInt( "userCode", 0 );
        // A non-empty deviceId takes priority over the email saved in preferences.
        if(deviceId!= null && !"".equals(deviceId)){
            loginEmail.setText(deviceId);
        }else{
            loginEmail.setText(savedEmail);
        }
        // With no saved code this shows "0", which submitLogin refuses.
        loginId.setText( "" + savedUserCode );

        // show pages
        showPage(pageStyle);
        // The request goes out as soon as the progress page opens. A last_id of 0 shows the page
        // without sending anything.
        if ( pageStyle == 5 ){
            if ( lastId != 0 ){
                sendRequest( lastId );
            }
        }
    }
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ){
        // On the success page any key ends with RESULT_OK, so onActivityResult closes the earlier
        // pages as well.
        if ( pageStyle == 7 ){
            setResult(RESULT_OK);
            EntranceActivity.this.finish();
            return true ;
        }else{
            return super.onKeyDown( keyCode, event );
        }
    }
}

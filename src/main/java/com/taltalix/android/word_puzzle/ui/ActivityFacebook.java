/*
 * Asks the user to authorize Facebook with publish permission, then posts a wall message built
 * from the score passed in the launching intent, and closes itself. onCreate reads the "score"
 * extra and starts authorization, and the DialogListener callbacks do the rest: onComplete builds
 * and sends a stream.publish request, while onFacebookError, onError and onCancel just finish.
 * onActivityResult hands results back to the SDK so the authorization can reach those callbacks. A
 * first Back key press also finishes the activity.
 */
package com.taltalix.android.word_puzzle.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class ActivityFacebook extends Activity {
	
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");	
	/**
	 * Marks that a post was attempted; onCreate takes the else branch only when this is already
	 * true, resetting it and finishing without authorizing.
	 */
	boolean postSuccess = false;
	int score = 0;
	
	Resources r = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook);
        // Requires the launching intent to carry extras; if the "score" key is absent getInt
        // yields 0, which selects the fb_post_3 message below.
        score = getIntent().getExtras().getInt("score"); 
        r = getResources();
        if (!postSuccess){
        	this.facebook.authorize(this, new String[] { "publish_stream" },
                    new Facebook.DialogListener() {
                        public void onComplete(Bundle values) {
                        	// An empty result bundle posts nothing and skips finish, so the
                        	// activity stays open.
                        	if (!values.isEmpty()){
	                        	try{
	                        		postSuccess = true;
	                    			Bundle parameters = new Bundle();
	            					// A positive score is spliced between two strings, e.g. score
	            					// 120 gives fb_post_1 + " 120" + fb_post_2 with no space
	            					// before fb_post_2.
	            					if (score > 0){
	            						parameters.putString(
	        	                                "message",
	        	                                r.getString(R.string.fb_post_1) + " " + score + r.getString(R.string.fb_post_2));
	            					}
	            					else{
	            						parameters.putString(
	        	                                "message",
	        	                                r.getString(R.string.fb_post_3));	
	            					}
	            					
	            					// The description resource is concatenated directly into the
	            					// JSON string value, so it must not contain characters that
	            					// break that JSON.
	            					parameters.putString(
                                            "attachment",
                                            "{\"name\":\"Word Puzzle\",\"description\":\"" +
                                            r.getString(R.string.description) + 
                                            "\",\"href\":\"http://market.android.com\",\"media\":[{\"type\":\"image\",\"src\":\"http://www.studio.example/android/WordPuzzle/fbimage.png\",\"href\":\"http://market.android.com\"}]}"
	                                        );
	        	                    parameters.putString("method", "stream.publish");
	        	                    
	            					// Any exception while building or sending the request is
	            					// caught and ignored, and finish still runs.
	            					facebook.request(parameters);
	            					
	        					}catch(Exception e){					
	        					}
                        		
                        		finish();
                        	}
                        }
                        public void onFacebookError(FacebookError e) {
                        	finish();
                        	}
                        public void onError(DialogError e) {
                        	finish();
                        	}
                        public void onCancel() {
                        	finish();
                        	}
                    });
        }
        else{
        	postSuccess = false;
        	finish();
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
	  	switch (keyCode) {
	  		case (KeyEvent.KEYCODE_BACK): {
	  			// Only the first key event of a press finishes; auto-repeat events from a held
	  			// Back key fall through to the superclass.
	  			if (event.getRepeatCount() == 0){
	  				this.finish();
	  				handled = true;
	  			}
	  		}
		}
		if (handled)
			return handled;
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result of an authorization that ran through another activity, so the SDK
        // can complete it and call the DialogListener.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }
	
}

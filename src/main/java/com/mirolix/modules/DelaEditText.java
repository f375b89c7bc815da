/*
 * Extends AppCompatEditText with two optional observers, an EntityListController and a settings
 * activity, which are stored in public fields through their setters. A null observer is simply
 * skipped when back is released.
 */
package com.mirolix.modules;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui2.EntityListController;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class DelaEditText extends AppCompatEditText { 
 
    /* Clears focus and notifies the attached screens when back is released while typing. */
    public EntityListController listController = null;
    public DelaSettingsSetEntityProtectActivity entityProtect = null; 
    public DelaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    } 
     
    @Override 
	public boolean onKeyPreIme(int keyCode, KeyEvent event) { 
    	// Only ACTION_UP acts, so one back press runs this once; the event still goes to super, so
    	// the default back handling continues afterwards.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK  
                && event.getAction() == KeyEvent.ACTION_UP) {  
    		
    		this.clearFocus();
    		 
    		if(listController != null) {
    			listController.setKeyboardGapVisible(false);
    		}
    		if(entityProtect != null) {
    			entityProtect.toggleKeyboard(false);
    		}
    		
    	}
    	return super.onKeyPreIme(keyCode, event);
    }
    
    public void setListController(EntityListController listController) {
    	this.listController = listController;
    }
    
    public void setEntityProtect(DelaSettingsSetEntityProtectActivity activity) {
    	this.entityProtect = activity;
    }
}

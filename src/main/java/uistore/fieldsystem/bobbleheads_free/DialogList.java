/*
 * Presents a preference dialog of five buttons that act as one single-choice group, and stores the
 * chosen index under the int key "Colors" in the shared preferences named by
 * Action.SHARED_PREFS_NAME. Binding the view finds each button by reflecting on R.id and paints it
 * as on, off or locked. Clicks only change the pending index in memory, and only a positive close
 * writes it. While "isTrial" is true, button 0 shows as on and clicks change nothing.
 */
package uistore.fieldsystem.bobbleheads_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Field;

public class DialogList extends DialogPreference implements View.OnClickListener {

    /**
     * Static, so every instance shares it and each constructor reassigns it to the same
     * preferences file.
     */
    private static SharedPreferences mPref;
    /**
     * Pending selection: loaded on bind, changed by clicks, persisted only on a positive close.
     */
    private int save;
    private int bNum = 5;
    /**
     * Slots are filled in onBindDialogView, so onClick depends on the dialog having been bound
     * first.
     */
    private Button[] btn = new Button[bNum];

    public DialogList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPref = context.getSharedPreferences(
    			Action.SHARED_PREFS_NAME,
    			Context.MODE_PRIVATE);
        setDialogLayoutResource(R.layout.list);
        setDialogTitle(null);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // Defaults to 0 when "Colors" was never saved, so the first button starts selected.
        save = mPref.getInt("Colors", 0);
        for(int i=0; i<bNum; i++){
        	// For example, i=2 builds "radio_btn2"; R.id must contain radio_btn0 through
        	// radio_btn4 for every slot to resolve.
        	btn[i] = (Button)v.findViewById(getClassMember(R.id.class, "radio_btn"+i));
        	btn[i].setOnClickListener(this);
        	boolean lock = mPref.getBoolean("isTrial", false);
            // In trial mode the saved index is ignored for display: button 0 is on and the other
            // four are locked.
            if(lock){
            	if(i==0){
            		btn[i].setBackgroundResource(R.drawable.radio_on);
            	}else{
            		btn[i].setBackgroundResource(R.drawable.radio_lock);
            	}
            }else{
            	if(i==save){
            		btn[i].setBackgroundResource(R.drawable.radio_on);
            	}else{
            		btn[i].setBackgroundResource(R.drawable.radio_off);
            	}
            }
        }
    }

	@Override
	public void onClick(View v) {
        boolean lock = mPref.getBoolean("isTrial", false);
        // Locked dialogs ignore clicks, so save keeps the value read at bind time.
        if(!lock){
        	for(int i=0; i<bNum; i++){
        		// The clicked view is matched by comparing its id with each reflected id; the
        		// matching button turns on and the rest turn off.
        		if(getClassMember(R.id.class, "radio_btn"+i) == v.getId()){
        			save = i;
        			btn[i].setBackgroundResource(R.drawable.radio_on);
        		}else{
        			btn[i].setBackgroundResource(R.drawable.radio_off);
        		}
        	}
        }
	}

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
    		SharedPreferences.Editor e = mPref.edit();
    		e.putInt("Colors",save);
    		// commit writes synchronously; a negative close discards any clicked choice.
    		e.commit();	
        }
    }
    
	// Looks up a static int field (e.g. an R.id entry) by name; 0 if not found.
	public int getClassMember(Class cls,String memberName){
		int retInt=0;
	   	try {
			Field f = cls.getField(memberName);
   	   		retInt = f.getInt(cls);
		}catch (SecurityException e){
		}catch (NoSuchFieldException e){
		}catch (IllegalArgumentException e){
		}catch (IllegalAccessException e){
		}
		return retInt;
	}
}

/*
 * Keeps a single-line text field on top of the game layout that mirrors whichever text box the
 * native engine currently wants edited. ProcessEdit asks the engine for that box's id. On the
 * first nonzero id it creates the field and its listeners, when the id changes RefreshEdit
 * re-reads position, size, font, input type, text and length limit, and when the id is 0 it hides
 * the field. All state is static and shared: bindEdit holds the bound id and m_strInput the latest
 * text. Text changes, the editor action and the back key report to RelayNative.EditFinishInput
 * through mGameView.queueEvent, with 1 for a text update and 0 when editing ends.
 */
package com.zalrero.YYwan;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.RelayNative;

public class GameEditView extends EditText {
	
	/**
	 * Runs before the input method sees the key, so the back key can be caught while the keyboard
	 * is active. On the press, the field is hidden, the engine gets code 0 with empty text, and
	 * returning true consumes the key. The release and all other keys fall through to the default
	 * handling.
	 */
	@Override  
    public boolean dispatchKeyEventPreIme(KeyEvent event) {     
             InputMethodManager imm = (InputMethodManager) CrazyHordeActivity.GetInstance().getSystemService(Context.INPUT_METHOD_SERVICE);    
             if(imm.isActive() && event.getKeyCode()==KeyEvent.KEYCODE_BACK )
             {  
            	 Log.v("zalrero","===dispatchKeyEventPreIme: even:=="+event.getAction());
            	 if (event.getAction() == KeyEvent.ACTION_DOWN)
            	 {
            		 HideEditText();
            	         	Runnable r = new Runnable() {
            	         		public void run() {
            	         			RelayNative.EditFinishInput(0,"");
            	         		}
            	         	    };  
            	         	CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);            		 
            		 return true;
            	 }
            	 
             }
             return super.dispatchKeyEventPreIme(event);            
    }  
	
    public static void ProcessEditEx()
    {

    }
    
    protected void onSizeChanged(int pNewSurfaceWidth, int pNewSurfaceHeight, int pOldSurfaceWidth, int pOldSurfaceHeight) {
    
          Log.v("zalrero","===onSizeChanged pNewSurfaceWidth:" + pNewSurfaceWidth+ "pNewSurfaceHeight:"+ pNewSurfaceHeight+
          		"pOldSurfaceWidth:" + pOldSurfaceWidth+ "pOldSurfaceHeight:"+ pOldSurfaceHeight);
    
          
          if(isInEditMode()==false)
        	  Log.v("zalrero","===onSizeChanged:no==");
    }


	
	/**
	 * Engine id of the box the field mirrors; 0 means none is bound.
	 */
	private static int bindEdit=0;

	/**
	 * True for the CJK ideograph blocks and also for general punctuation, CJK symbols and
	 * half/full-width forms; afterTextChanged counts these as two units against the length limit.
	 */
	public static boolean isChinese(char c) {
	      Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
	      if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
	              || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
	              || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
	              ||ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
	              ||ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
	              ||ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
	              ) 
	      {
	          return true;
	      }
	      return false;
	}
	
	public static void UpdateEditHeight(int nHeight)
	{
		RelayNative.UpdateKeyboardHeight(nHeight);
	}
	
	/**
	 * Pulls the bound box's geometry and contents from the engine and applies them, then focuses
	 * the field and asks for the soft keyboard. It needs g_Edit to exist; ProcessEdit calls it
	 * only after creating or rebinding the field.
	 */
	public static void RefreshEdit()
	{
		int pixelsHeight = RelayNative.GetEditHeight(bindEdit);
		// The field is drawn 8 px narrower than the engine's box, so a 200 px box gives 192.
		int pixelsWidth = RelayNative.GetEditWidth(bindEdit)-8;
		int pixelsposX =  RelayNative.GetEditPosX(bindEdit);
		int pixelsposY =  RelayNative.GetEditPosY(bindEdit);
		
		
		g_Edit.setBackgroundColor(0);									// 背景色  
		
		
		Log.v("zalrero",String.format("Edit=%d(%d %d %d %d)",bindEdit,
				pixelsposX,
				pixelsposY,
				pixelsHeight,
				pixelsWidth));
		
		
		int inputtype =  RelayNative.GetEditInputType(bindEdit); 
		int fontsize =  RelayNative.GetEditFontSize(bindEdit);
		m_strInput = RelayNative.GetEditShowString(bindEdit);
		// The limit is read before setText below, so when the watcher is attached it trims
		// incoming text against this box's limit rather than the previous one's.
		m_nMaxTextLimit = RelayNative.GetEditTextLimit(bindEdit);
		 
		g_Edit.setGravity(Gravity.LEFT );
		 
		 g_Edit.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,fontsize);
		 
		 boolean visibility = RelayNative.GetEditVisible(bindEdit);
		 if (visibility)
			 g_Edit.setVisibility(VISIBLE);
		 else 
			 g_Edit.setVisibility(INVISIBLE); 

		 
		//InputType

		switch (inputtype)
		{
			// Types 1 and 2 both become numeric; a value outside 0 to 3 leaves the field's
			// previous input type in place.
			case 0: g_Edit.setInputType(InputType.TYPE_CLASS_TEXT ); break;//文本
			case 1: 
			case 2: g_Edit.setInputType(InputType.TYPE_CLASS_NUMBER ); break;//限制数字
			case 3: g_Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); break;//密码
		}
		// The cast holds because the field was added to the activity layout with RelativeLayout
		// parameters; the margins place it at the engine's x and y.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) g_Edit.getLayoutParams();
		lp.leftMargin = pixelsposX;
		lp.topMargin = pixelsposY;
		lp.width = pixelsWidth;
		lp.height = pixelsHeight;

		g_Edit.setLayoutParams(lp);
		
		
		g_Edit.setText(m_strInput);	  
		
		g_Edit.setHeight(pixelsHeight);
		g_Edit.setWidth(pixelsWidth);
		 
		
		if(!g_Edit.hasFocus())
		{						
			 g_Edit.requestFocus();			 
		}		

		
		// 键盘显示				
		InputMethodManager imm = (InputMethodManager)
		CrazyHordeActivity.GetInstance().getSystemService(Context.INPUT_METHOD_SERVICE);				
		imm.showSoftInputFromInputMethod(CrazyHordeActivity.GetInstance().GetLayout().getWindowToken(), 0);
		if( g_Edit != null)
		{
			imm.showSoftInput(g_Edit, 0);
			// Set only here and in HideEditText, so IsKeyBoardInputMode is true after a refresh
			// and false after hiding.
			m_bKeyboardInputMode = true;
		}
	}
	
    public static void HideEditText()
    {
    	if(g_Edit != null)
    	{
    		// Clearing the id makes ProcessEdit treat the next nonzero id, even the same one, as a
    		// new binding and refresh the field again.
    		bindEdit = 0;
    		g_Edit.setVisibility(View.INVISIBLE);
    		
    		g_Edit.clearFocus();
	        InputMethodManager imm = (InputMethodManager) CrazyHordeActivity.GetInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(CrazyHordeActivity.GetInstance().GetLayout().getWindowToken(), 0);  
	        m_bKeyboardInputMode = false;
    	}
    }

	public static boolean IsKeyBoardInputMode()
	{
			return m_bKeyboardInputMode;
	}
	
	/**
	 * Reports the current text as code 1; the runnable reads m_strInput when it runs, so the
	 * engine gets the text as it is then, not as it was at this call.
	 */
	public static void GetEditInputText()
	{
		Log.d("zalrero","GetEditInputText:"+m_strInput);
    	Runnable r = new Runnable() {
    		public void run() {
    			RelayNative.EditFinishInput(1,m_strInput);
    		}
    	    };  
    	CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);
	}
	
	/**
	 * Puts the engine's text in the field; the text watcher applies the limit and reports it back.
	 */
	public static void SetEditText(String strText)
	{
		m_strInput = strText;
		g_Edit.setText(m_strInput);
	}
	/**
	 * Constructing the field also rebinds the static bindEdit that RefreshEdit reads.
	 */
	public GameEditView(Context context, int xbindEdit) {
		super(context);


		bindEdit = xbindEdit;

		// 设置内边距

		setPadding(4, 2, 0, 0);

		// 设置字体颜色
		setTextColor(0xFFFFFFFF);

		// 单行输入
		setSingleLine(true);
	}
	 



    static 
    {
    	g_Edit = null;
    	
    }
	
	static void ProcessEdit()
	{
		int nWinID = RelayNative.GetnonBindEdit();
		if( nWinID != 0 ) 
		{
			if(g_Edit == null)
			{
				g_Edit  = new GameEditView(CrazyHordeActivity.GetInstance(),nWinID);
					
				//显示等待输入的EditText
		        CrazyHordeActivity.GetInstance().GetLayout().addView( g_Edit);



		        int oldImeOptions = g_Edit.getImeOptions();  
		        // Keeps the input method from switching to its full-screen extract editor, so the
		        // field stays in place over the game view.
		        g_Edit.setImeOptions(oldImeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				
				// Called before the listeners below are attached, so this first setText is not
				// reported back; on later rebinds the watcher sees and reports it.
				RefreshEdit();

				g_Edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						Log.v("zalrero",String.format("actionId=%d", actionId));
						// Each listed action id, including IME_NULL from the enter key, ends
						// editing; returning false leaves the default action handling in place.
						if( actionId == EditorInfo.IME_ACTION_GO ||
								actionId == EditorInfo.IME_ACTION_NEXT ||
								actionId == EditorInfo.IME_ACTION_DONE  || 
								actionId == EditorInfo.IME_ACTION_SEARCH ||  
								actionId == EditorInfo.IME_ACTION_SEND || 
								actionId == EditorInfo.IME_ACTION_NONE || 
								actionId == EditorInfo.IME_ACTION_UNSPECIFIED || 
								actionId == EditorInfo.IME_NULL)
				        {
							
							HideEditText();
        	         		Log.d("zalrero","onEditorAction:"+m_strInput);
	        	         	// Copied before queueing so the engine gets the text as it was when
	        	         	// the action fired.
	        	         	final String strInput = m_strInput;
	        	         	Runnable r = new Runnable() {
	        	         		public void run() {
	        	         			RelayNative.EditFinishInput(0,strInput);
	        	         		}
	        	         	    };  
	        	         	CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);
				        }
				        return false;
				    }

				});
				
		        
		        //文字监听
		        g_Edit.addTextChangedListener(new TextWatcher() {  
							  
				@Override  
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Snapshot of the old text and change start, used by the bracket deletion in
					// afterTextChanged.
					m_strBeforeCh = s.toString();
					m_nStateSelect = start;
					Log.v("zalrero","beforeTextChanged"+m_strBeforeCh+start+count+after);
				}  
				  
				@Override  
				public void onTextChanged(CharSequence s, int start, int before, int count) 
				{  
					 String strInput = s.toString();
						Log.v("zalrero","onTextChanged"+strInput+start+before+count);
				} 

				@Override  
				public void afterTextChanged(Editable s) 
				{					
					// Counts width units left to right and stops at the first character that
					// pushes the total past m_nMaxTextLimit. With limit 5 and text ab中文 the count
					// goes 1, 2, 4, 6, so npos is 3 and the text is cut to ab中.
					int nStartSelection  = g_Edit.getSelectionStart();
					 int nCharNum = 0;
					 char[] cTemp = s.toString().toCharArray();
					 
					 int npos=0;
					 for(int s1=0; s1<s.length(); s1++)
					 {
						 if(isChinese(cTemp[s1]))
						 {
							 
							 nCharNum = nCharNum + 2;
						 }
						 else
						 {
						        nCharNum = nCharNum + 1;
						 }
						 if(nCharNum > m_nMaxTextLimit)
						 {
							 npos = s1;
							 break;
						 }
					 }
					 
					 if(nCharNum > m_nMaxTextLimit)
					 {
						 s.delete(npos,s.length());
						 g_Edit.setText(s);
						 // The caret moves back to the new end only when it was past the cut.
						 if(nStartSelection > npos) nStartSelection = npos;
						 g_Edit.setSelection(nStartSelection);
						 m_strInput = s.toString();
					 }
					 
					 else
					 {
						 m_strInput = s.toString();
						 Log.v("zalrero","afterTextChanged:"+g_Edit.getSelectionStart() +"end:"+g_Edit.getSelectionEnd() );
						// 退格删除"]"时，整段删除到对应的"["
						if (m_bKeyboardBackSpace == true)
						{
							m_bKeyboardBackSpace = false;
							// Handles a backspace that removed a ']' at an index above 0: it
							// searches back for the nearest '[' and drops the whole bracketed run.
							// For ab[x]c with index 4 deleted, '[' is at 2, giving ab plus c = abc
							// with the caret at 2.
							if (m_nStateSelect >0 && m_strBeforeCh.charAt(m_nStateSelect) == ']') 
							{
								
								for (int i = m_nStateSelect; i >= 0; i--) 
								{
									if (m_strBeforeCh.charAt(i) == '[') 
									{
										String strNew = m_strBeforeCh.substring(0, i);
										if(m_nStateSelect < m_strBeforeCh.length())
											strNew = strNew + m_strBeforeCh.substring(m_nStateSelect+1);	
										g_Edit.setText(strNew);
										   g_Edit.setSelection(i);  
										m_strInput	= strNew;
										break;
									}
								}
							}						
						}
					 }
				Log.v("zalrero","afterTextChanged:"+m_strInput);
				//子线程通知edit文字更改
				Runnable r = new Runnable() {
					public void run() {
						RelayNative.EditFinishInput(1,m_strInput);
					}
				};  
				// Each pass, trimmed or not, reports code 1 to the engine; the runnable reads
				// m_strInput when it runs.
				CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);
										
		                }  
		        });  
		        
		     // 键盘事件监听
		        
		        g_Edit.setOnKeyListener(new OnKeyListener() {  
		                  
		                @Override  
		                public boolean onKey(View v, int keyCode, KeyEvent event) {            
		                	Log.v("zalrero", String.format("onKeyCode:%d even:%d", keyCode,event.getAction()));
		                	// A DEL press sets the flag and any other key event clears it, so
		                	// afterTextChanged treats a change as a backspace only when a DEL
		                	// press came just before it. Returning false lets the key still edit
		                	// the text.
		                	if(event.getAction() == KeyEvent.ACTION_DOWN)
		                	{
		                		if(keyCode== KeyEvent.KEYCODE_DEL)
		                		{
		                			m_bKeyboardBackSpace = true;
		                		}else
		                		{
		                			m_bKeyboardBackSpace = false;
		                		}
		                		
		                	}
		                	else
		                	{
		                		m_bKeyboardBackSpace = false;
		                	}
		                        return false;  
		                }  
		        }); 
			}
			else
			{
				Log.v("zalrero", "---RefreshEdit-------");
				 // Refreshes only on a changed id, so repeated calls with the same id do not
				 // overwrite what the user typed with the engine's text.
				 if(bindEdit != nWinID)
				 {
					 bindEdit = nWinID;
					 RefreshEdit();
				 }
			}

			
		}
		else
		{
			if(g_Edit !=null)
			{
				HideEditText();
			}
		}
			
	}
	public static GameEditView g_Edit;
	/**
	 * Latest field text, written by the watcher, SetEditText and RefreshEdit, and read whenever
	 * text is reported to the engine.
	 */
	static String m_strInput = "";
	static String m_strBeforeCh ="";
	static boolean m_bKeyboardBackSpace = false;
	static int m_nStateSelect = 0 ;
	private static boolean m_bKeyboardInputMode = false;
	/**
	 * Limit in width units where isChinese characters count 2; this large default applies until
	 * RefreshEdit reads the box's own limit.
	 */
	static int m_nMaxTextLimit=999999;
	
			
}

/*
 * Builds a chat input bar from an inflated layout: a text field that takes emoticons as text, a
 * voice recording button that replaces the field in voice mode, and a function area below whose
 * children are panels chosen by index. Clicks on the face and multimedia buttons pick a panel and
 * show or hide it depending on the inherited keyboard state, while the soft keyboard is opened or
 * closed through the keyboard utilities. Sent text, recorded audio and keyboard or panel changes
 * are reported to one listener. Icons pick day or night drawables using the night mode read at
 * construction.
 */
package cc.raltanix.app.view.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.raltanix.app.R;
import cc.raltanix.app.utils.DisplayUtil;
import cc.raltanix.app.utils.NightModeUtils;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.utils.EmoticonsKeyboardBuilder;
import com.keyboard.utils.Utils;
import com.keyboard.view.AutoHeightLayout;
import com.keyboard.view.EmoticonsEditText;
import com.keyboard.view.EmoticonsIndicatorView;
import com.keyboard.view.EmoticonsPageView;
import com.keyboard.view.EmoticonsToolBarView;
import com.keyboard.view.I.IView;

import im.ui.view.RecordButton;
import im.utils.PathUtils;

public class MatchboxEmoticonsKeyBoardBar extends AutoHeightLayout implements View.OnClickListener
{
	/**
	 * Child indexes of funcLayout as used by selectPanel, so the panels have to sit in funcLayout
	 * in this order.
	 */
	public static int PANEL_FACE=0,PANEL_MULTIMEDIA=1;
	private MatchboxEmoticonsToolBarView toolBarView;
	private EmoticonsPageView pageView;
	private EmoticonsIndicatorView indicatorView;
	private EmoticonsEditText editText;
	private LinearLayout funcLayout;
	private ImageView faceButton;
	private ImageView multimediaButton;
	private Button sendButton;
	private ImageView voiceOrTextButton;
	private RecordButton voiceButton;
	/**
	 * Index of the visible panel; -1 until selectPanel first succeeds.
	 */
	public int currentPanel=-1;
	KeyBoardBarViewListener listener;
	
	public final int panelHeight=120;
	
	private boolean  nightMode=false;
	
	private boolean multimediaVisible=true;
	
	/**
	 * Set when the text field handles BACK itself, so the next BACK that reaches this bar is
	 * swallowed instead of acting a second time.
	 */
	private boolean skipNextBack=false;
	
	public MatchboxEmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate
		 (R.layout.view_matchboxkeyboardbar, this);
		 // Night mode is read only here, so icons set later do not follow a change.
		 nightMode=NightModeUtils.getInstance().isNightModeSaved(context);
		 initViews();
	}
	
	private void initViews(){
		pageView = (EmoticonsPageView) findViewById(R.id.view_epv);
		indicatorView = (EmoticonsIndicatorView) findViewById(R.id.view_eiv);
		toolBarView = (MatchboxEmoticonsToolBarView) findViewById(R.id.view_etv);
		funcLayout = (LinearLayout) findViewById(R.id.ly_foot_func);
		faceButton = (ImageView) findViewById(R.id.btn_face);
		voiceOrTextButton = (ImageView)findViewById(R.id.btn_voice_or_text);
		voiceButton = (RecordButton) findViewById(R.id.btn_voice);
		multimediaButton = (ImageView) findViewById(R.id.btn_multimedia);
		sendButton = (Button) findViewById(R.id.btn_send);
		editText = (EmoticonsEditText) findViewById(R.id.et_chat);
		setMultimediaIcon();
		setFaceIcon();
		setVoiceIcon();
		 
		 // funcLayout is the view that the inherited auto-height logic shows, hides and sizes.
		 setAutoHeightLayoutView(funcLayout);
		 
		 voiceOrTextButton.setOnClickListener(this);
		 multimediaButton.setOnClickListener(this);
		 faceButton.setOnClickListener(this);
		 sendButton.setOnClickListener(this);
		 voiceButton.setOnClickListener(this);
		 
		 pageView.setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {
			@Override
			public void emoticonsPageViewInitFinish(int i) {
				indicatorView.init(i);
			}
			
			@Override
			public void emoticonsPageViewCountChanged(int i) {
				indicatorView.setIndicatorCount(i);
			}
			
			@Override
			public void playTo(int i) {
				indicatorView.playTo(i);
			}

			@Override
			public void playBy(int i, int i1) {
				indicatorView.playBy(i, i1);
			}
		});
		 
		 pageView.setIViewListener(new IView() {
			@Override
			public void onItemClick(EmoticonBean emoticonBean) {
				if(editText != null) {
					editText.setFocusable(true);
					editText.setFocusableInTouchMode(true);
					editText.requestFocus();
					// Event type 1 sends a delete key to the field, type 2 only focuses it, and
					// any other type inserts the content at the cursor, or appends it when there
					// is no selection (index below 0).
					if(emoticonBean.getEventType() == 1L) {
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL);
						editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
					}else if (emoticonBean.getEventType() != 2L) {
						int index = editText.getSelectionStart();
						Editable editable = editText.getEditableText();
						if (index < 0) {
							editable.append(emoticonBean.getContent());
						} else {
							editable.insert(index,emoticonBean.getContent());
						}
					}
				}
			}

			@Override
			public void onItemDisplay(View item, EmoticonBean emoticonBean) {
				ImageView ivFace = (ImageView) item.findViewById(R.id.item_iv_face);
				TextView tvName = (TextView) item.findViewById(R.id.item_tv_content);
				// Emoticons are shown as text only: the image view is hidden and the label gets 15
				// dp of top and bottom padding.
				tvName.setPadding(0, DisplayUtil.dip2px(mContext, 15.0F), 0, DisplayUtil.dip2px(mContext, 15.0F));
				ivFace.setVisibility(View.GONE);
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(emoticonBean.getContent());
			}

			@Override
			public void onPageChangeTo(int position) {
				// The page view and the tool bar keep each other in step: a page change highlights
				// its tool button, and a tool click selects its page.
				toolBarView.setToolBtnSelect(position);
			}
		});
		 toolBarView.setOnToolBarItemClickListener(new MatchboxEmoticonsToolBarView.OnToolBarItemClickListener() 
		 {
			@Override
			public void onToolBarItemClick(int position) {
				pageView.setPageSelect(position);
			}
		});
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// setEditableState turns focus off when the field loses focus; making the field
				// focusable again here lets this touch give it focus, and returning false leaves
				// normal touch handling in place.
				if(!editText.isFocused()){
					editText.setFocusable(true);
					editText.setFocusableInTouchMode(true);
				}
				return false;
			}
		});
		 
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					setEditableState(true);
				}else{
					setEditableState(false);
				}
			}
		});
		
		editText.setOnBackKeyClickListener(new EmoticonsEditText.OnBackKeyClickListener() {
			@Override
			public void onBackKeyClick() {
				// Hides the open panel here and sets skipNextBack so dispatchKeyEvent swallows the
				// same press instead of acting on it again.
				if(funcLayout!=null&&funcLayout.isShown())
				{
					skipNextBack=true;
					hideAutoView();
					setFaceIcon();
				}
			}
		});
		
		editText.setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
			@Override
			public void onSizeChanged() {
				// Posted to run later on the UI thread, with -1 passed in place of a height.
				post(new Runnable() {
					@Override
					public void run() {
						if(listener!=null)
						{
							listener.onKeyBoardStateChanged(mKeyboardState,-1);
						}
					}
				});
			}
		});
		
		editText.setOnTextChangedInterface(new EmoticonsEditText.OnTextChangedInterface() {
			@Override
			public void onTextChanged(CharSequence s) {
				// When the multimedia button is hidden, the send button stays visible, so only the
				// visible case toggles here: empty text shows multimedia, and any text shows send.
				if(TextUtils.isEmpty(s.toString()))
				{
					if(multimediaVisible)
					{
						multimediaButton.setVisibility(View.VISIBLE);
						sendButton.setVisibility(View.GONE);
					}
				}
				else
				{
					if(multimediaVisible)
					{
						multimediaButton.setVisibility(View.GONE);
						sendButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		initRecordButton();
	}
	
	public void initRecordButton(){
		// The save path is fixed once, at construction.
		voiceButton.setSavePath(PathUtils.createAudioTempPath());
		voiceButton.setRecordEventListener(new RecordButton.RecordEventListener() {
			@Override
			public void onRecordFinish(String path, int duration) {
				if(listener!=null){
					listener.onVoiceRecorded(path,duration);
				}
			}

			// Cancelled recordings are not reported to the listener.
			@Override
			public void onRecordCancel() {

			}
		});
	}


	private void  setEditableState(boolean flag){
		if(flag){
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
		}else{
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
		}
	}
	
	
	public MatchboxEmoticonsToolBarView getEmoticonsToolBarView(){
	  return toolBarView;
	}
	
	
	public EmoticonsPageView getEmoticonsPageView(){
	 return pageView;
	}
	
	public EmoticonsEditText getEt_chat(){
		return editText;
	}

	public void clearEditText(){
	  if(editText!=null){
		 editText.setText("");
	  }
	}

	/**
	 * Shows or hides voiceOrTextButton only.
	 */
	public void setVideoVisibility(boolean videoVisible){
		if(videoVisible){
			voiceOrTextButton.setVisibility(View.VISIBLE);
		}else{
			voiceOrTextButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stores the flag that the text listener and the voice/text switch consult, and sets the
	 * buttons now; with multimedia hidden, the send button stays shown.
	 */
	public void setMultimediaVisibility(boolean visible)
	{
		multimediaVisible=visible;
		if(visible)
		{
			multimediaButton.setVisibility(View.VISIBLE);
	        sendButton.setVisibility(View.GONE);
		}
		else
		{
			sendButton.setVisibility(View.VISIBLE);
	        multimediaButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Both views get the same builder so that tool bar positions match the pages.
	 */
	public void setBuilder(EmoticonsKeyboardBuilder builder){
	   pageView.setBuilder(builder);
	   toolBarView.setBuilder(builder);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The key action is not checked, so both the down and the up event of one press pass
		// through here.
		boolean flag=true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Swallows one BACK event and clears the flag; flag stays true, so the event counts as
			// handled.
			if(skipNextBack)
			{
				skipNextBack=false;
			}
			else
			{
				// A shown panel is closed on BACK and the event is consumed; otherwise the parent
				// handles it.
				if(funcLayout!=null&&funcLayout.isShown())
				{
					hideAutoView();
					setFaceIcon();
					return true;
				}else{
					flag= super.dispatchKeyEvent(event);
				}
			}
			break;
		default:
			flag=super.dispatchKeyEvent(event);
			break;
		}
		return flag;
	}

	//所有点击事件处理
	@Override
	public void onClick(View view) {
		int id=view.getId();
		if(id==R.id.btn_face)//点击表情按钮时
		{
			editText.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
			// mKeyboardState is inherited; only the values 100, 102 and 103 act here, and any
			// other value leaves the click doing nothing beyond showing the text field.
			switch (mKeyboardState) {
				// In states 100 and 103 the face panel opens at the saved soft keyboard height (dp
				// converted to px), the soft keyboard is hidden, and the face button shows a
				// keyboard icon.
				case 100:
				case 103:
					selectPanel(PANEL_FACE);
					setFaceKeyboardIcon();
					setVoiceIcon();
					showAutoView();
					Utils.hideSoftKeyboard(mContext);
					setAutoViewHeight(Utils.dip2px(mContext,(float)mSoftKeyboardHeightDp));
					break;
				case 102:
					// In state 102, a tap while the face panel is current asks for the soft
					// keyboard and restores the emoticon icon; a tap while another panel is
					// current switches to the face panel.
					if(currentPanel==PANEL_FACE)
					{
						setFaceIcon();
						Utils.openSoftKeyboard(editText);
					}
					else
					{
						selectPanel(PANEL_FACE);
						setFaceKeyboardIcon();
						setAutoViewHeight(Utils.dip2px(mContext,(float)mSoftKeyboardHeightDp));
					}
					break;
				default:
					break;
			}
		}
		else if(id==R.id.btn_multimedia)//点击多媒体按钮时
		{
			setVoiceIcon();
			switch (mKeyboardState) {
				case 100:
				case 103:
					selectPanel(PANEL_MULTIMEDIA);
					setFaceIcon();
					editText.setVisibility(View.VISIBLE);
					voiceButton.setVisibility(View.GONE);
					showAutoView();
					Utils.hideSoftKeyboard(mContext);
					// The multimedia panel uses a fixed 120 dp height, set through
					// setAutoViewHeightInTemp instead of setAutoViewHeight.
					setAutoViewHeightInTemp(Utils.dip2px(mContext,120.0F));
					break;
				case 102:
					setFaceIcon();
					// In state 102 the multimedia button toggles: its own panel closes, and any
					// other panel is replaced by it.
					if(currentPanel==PANEL_MULTIMEDIA)
					{
						hideAutoView();
					}
					else
					{
						selectPanel(PANEL_MULTIMEDIA);
						setAutoViewHeightInTemp(Utils.dip2px(mContext,120.0F));
					}
					break;
				default:
					break;
			}
		}
		else if(id==R.id.btn_send)
		{
			if(listener!=null){
				// The raw text goes to the listener; the field is not cleared here, clearEditText
				// does that.
				listener.onSendClick(editText.getText().toString());
			}
		}
		else if(id==R.id.btn_voice_or_text)
		{
			// A visible text field means text mode, so this switches to voice: the panel closes,
			// the recorder is shown, the multimedia button is shown regardless of
			// multimediaVisible, and the switch shows a keyboard icon.
			if(editText.isShown()){
				hideAutoView();
				sendButton.setVisibility(View.GONE);
				multimediaButton.setVisibility(View.VISIBLE);
				editText.setVisibility(View.GONE);
				voiceButton.setVisibility(View.VISIBLE);
				setVoiceKeyboardIcon();
				setFaceIcon();
			}else{
				// Here the send/multimedia choice depends on the text and on
				// multimediaVisible.
				if(multimediaVisible&&TextUtils.isEmpty(editText.getText().toString())){
					sendButton.setVisibility(View.GONE);
					multimediaButton.setVisibility(View.VISIBLE);
				}else{
					sendButton.setVisibility(View.VISIBLE);
					multimediaButton.setVisibility(View.GONE);
				}
				editText.setVisibility(View.VISIBLE);
				voiceButton.setVisibility(View.GONE);
				setVoiceIcon();
				// Back in text mode, the field is made focusable and focused before the soft
				// keyboard is requested.
				setEditableState(true);
				Utils.openSoftKeyboard(editText);
			}
		}
	}
	
	/**
	 * These icon setters choose the night drawable when nightMode was set at construction; the
	 * face and voice buttons show the keyboard icon while their alternative mode is active.
	 */
	private void setFaceKeyboardIcon()
	{
		if(nightMode)
		{
			faceButton.setImageResource(R.drawable.chatting_softkeyboard_night);
		}
		else
		{
			faceButton.setImageResource(R.drawable.chatting_softkeyboard);
		}
	}
	
	private void setFaceIcon()
	{
		if(nightMode)
		{
			faceButton.setImageResource(R.drawable.chatting_emoticons_night);
		}
		else
		{
			faceButton.setImageResource(R.drawable.chatting_emoticons);
		}
	}
	
	private void setVoiceIcon()
	{
		if(nightMode)
		{
			voiceOrTextButton.setImageResource(R.drawable.chatting_vodie_night);
		}
		else
		{
			voiceOrTextButton.setImageResource(R.drawable.chatting_vodie);
		}
	}
	
	private void setVoiceKeyboardIcon()
	{
		if(nightMode)
		{
			voiceOrTextButton.setImageResource(R.drawable.chatting_softkeyboard_night);
		}
		else
		{
			voiceOrTextButton.setImageResource(R.drawable.chatting_softkeyboard);
		}
	}
	
	private void setMultimediaIcon()
	{
		if(nightMode)
		{
			multimediaButton.setImageResource(R.drawable.chatting_apps_night);
		}
		else
		{
			multimediaButton.setImageResource(R.drawable.chatting_apps);
		}
	}
	
	//添加扩展功能View
	public void addFuncView(View v)
	{
		// Each added view fills funcLayout; its index is its position after any children already
		// in the layout, which is what selectPanel uses.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		funcLayout.addView(v,params);
	}

	//设置对应功能的View显示
	public void selectPanel(int index)
	{
		int childcount=funcLayout.getChildCount();
		// An index past the last child changes nothing and keeps currentPanel, but the listener is
		// still notified.
		if(index<childcount)
		{
			for(int i=0;i<childcount;i++)
			{
				if(i==index)
				{
					funcLayout.getChildAt(i).setVisibility(VISIBLE);
					currentPanel=i;
				}
				else
				{
					funcLayout.getChildAt(i).setVisibility(GONE);
				}
			}
		}
		// Posted to run later on the UI thread, with -1 passed in place of a height.
		post(new Runnable() {
			@Override
			public void run() {
				if(listener!=null)
				{
					listener.onKeyBoardStateChanged(mKeyboardState,-1);
				}
			}
		});
	}
	
	@Override
	public void OnSoftPop(final int height) {
		super.OnSoftPop(height);
		// Runs after the parent has handled the pop, resetting the face icon and passing the new
		// height on.
		post(new Runnable() {
			@Override
			public void run() {
			setFaceIcon();
				if(listener!=null)
				{
					listener.onKeyBoardStateChanged(mKeyboardState,height);
				}
			}
		});
	}

	@Override
	public void OnSoftClose(final int i) {
		super.OnSoftClose(i);
		// Unlike the pop, this notifies at once instead of posting.
		if(listener!=null)
		{
			listener.onKeyBoardStateChanged(mKeyboardState,i);
		}
	}
	
	public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener keyboardBarViewListener) {
		this.listener = keyboardBarViewListener;
	}
	
	/**
	 * The empty body means the inherited OnSoftChangeHeight behaviour never runs for this bar.
	 */
	@Override
	public void OnSoftChangeHeight(int i) {
		
	}
	
	/**
	 * Receives the keyboard state with a height or -1, the sent text, and the recorded audio path
	 * with its duration.
	 */
	public interface KeyBoardBarViewListener{
		
		void onKeyBoardStateChanged(int state, int height);
		
		void onSendClick(String input);
		
		void onVoiceRecorded(String path, int duration);
	}
	
}

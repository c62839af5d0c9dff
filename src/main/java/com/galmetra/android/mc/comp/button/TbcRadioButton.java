/*
 * Radio button whose image and text colour follow its checked and enabled state, with the image
 * drawn on one chosen side or as the background. The constructor reads the text colours from the
 * TbcRadioButton styled attributes, then the image position, then four state images, and applies
 * the current state. After that, every setChecked or setEnabled call goes through updateState,
 * which picks one of four states and passes its image to updateRadioButtonImg. A touch can check
 * the button but never uncheck it.
 */
package com.galmetra.android.mc.comp.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.galmetra.android.mc.R;

public class TbcRadioButton extends RadioButton{
	
	// 控件的位置，多种位置：左，右，上，下，背景
	private LocationImg locationImg = LocationImg.LEFT;
	/**
	 * The last state whose image was applied. It stays null until the first non-null image is
	 * drawn, so the first update always applies.
	 */
	private State currentState;
	private Drawable unCheckedEnabledImg;
	private Drawable unCheckedDisnabledImg;
	private Drawable checkedEnabledImg;
	private Drawable checkedDisnabledImg;
	/**
	 * Replaced in initColorStates by the configured colour or the button's current text colour.
	 */
	private int normalColor = 0;
	private int checkedColor;
	private int disableColor;
	private AttributeSet attrs;
	private Context context;
	// 按钮的四种多种状态
	private static enum State {
		UNCHECKED_ENABLE, UNCHECKED_DISABLE, CHECKED_ENABLE, CHECKED_DISABLE
	}

	private static enum LocationImg {
		LEFT,TOP,RIGHT,BOTTOM,BACKGROUND
	}

	public TbcRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		this.context = context;
		// The colours are read before the images and before updateState runs, so the first update
		// already uses the configured colours.
		initColorStates(); 
		initRadioButton();
	}
	public void initRadioButton(){
		initLocationImg();
		// 获取按钮的几个状态的图片
		this.unCheckedEnabledImg = getDrawable(unCheckedEnabledImg,R.styleable.TbcRadioButton_radioButton_uncheckedEnabledImg);
		this.checkedEnabledImg = getDrawable(checkedEnabledImg,R.styleable.TbcRadioButton_radioButton_checkedEnabledImg);
		this.checkedDisnabledImg = getDrawable(checkedDisnabledImg,R.styleable.TbcRadioButton_radioButton_checkedDisabledImg);
		this.unCheckedDisnabledImg = getDrawable(unCheckedDisnabledImg,R.styleable.TbcRadioButton_radioButton_uncheckedDisnableImg);
		// Applies the image and colour for the state the superclass constructor left the button
		// in.
		updateState();
	}
	private void initLocationImg(){
		TypedArray tdarr = context.obtainStyledAttributes(attrs, R.styleable.TbcRadioButton);
		// The image position: 0 left, 1 top, 2 right, 3 bottom, 4 background; any other value
		// keeps LEFT.
		int location = tdarr.getInteger(R.styleable.TbcRadioButton_radioButton_locationImg, 0);
		if(location == 0){
			this.locationImg = LocationImg.LEFT;
		}else if(location == 1){
			this.locationImg = LocationImg.TOP;
		}else if(location == 2){
			this.locationImg = LocationImg.RIGHT;
		}else if(location == 3){
			this.locationImg = LocationImg.BOTTOM;
		}else if(location == 4){
			this.locationImg = LocationImg.BACKGROUND;
		}
		tdarr.recycle();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns what the super call handled, and only switches unchecked to checked, so a touch
		// never unchecks the button.
		boolean handled = super.onTouchEvent(event);
		if (isEnabled() && !isChecked())
			setChecked(true);
		return handled;
	}

	// 改变颜色和图片
	private void updateState() {
		// RadioButton's own constructor calls setChecked before the colours are read; the text keeps
		// its own colour until then.
		if (context == null) {
			return;
		}
		if (!isChecked() && isEnabled()) {
			updateRadioButtonImg(State.UNCHECKED_ENABLE, unCheckedEnabledImg);
			setTextColor(normalColor);
		} else if (isChecked() && isEnabled()) {
			updateRadioButtonImg(State.CHECKED_ENABLE, checkedEnabledImg);
			setTextColor(checkedColor);
		} else if (!isChecked() && !isEnabled()) {
			updateRadioButtonImg(State.UNCHECKED_DISABLE, unCheckedDisnabledImg);
			setTextColor(disableColor);
		} else if (isChecked() && !isEnabled()) {
			// Both disabled states use disableColor; only their images differ.
			updateRadioButtonImg(State.CHECKED_DISABLE, checkedDisnabledImg);
			setTextColor(disableColor);
		} 
	}

	private void updateRadioButtonImg(State state, Drawable img) {
		// A state that has not changed is not redrawn. An image or location changed through a
		// setter therefore shows only after the button next enters a different state.
		if (currentState != state) {
			// A null image leaves both the previous drawable and currentState unchanged, so a
			// later update to the same state tries again.
			if (img != null) {
				if(locationImg == LocationImg.LEFT){
					// Each compound-drawable call sets the other three sides to null, which clears
					// any image left there by an earlier location.
					setCompoundDrawablesWithIntrinsicBounds(img, null, null,null);  
				}else if(locationImg == LocationImg.TOP){
					setCompoundDrawablesWithIntrinsicBounds(null, img, null,null);  
				}else if(locationImg == LocationImg.RIGHT){
					setCompoundDrawablesWithIntrinsicBounds(null, null, img,null);  
				}else if(locationImg == LocationImg.BOTTOM){
					setCompoundDrawablesWithIntrinsicBounds(null, null, null,img);  
				}else if(locationImg == LocationImg.BACKGROUND){
					setBackgroundDrawable(img);
				}
				currentState = state;
			}
		}
	}
	

	/**
	 * Index i is the R.styleable.TbcRadioButton attribute index of the image.
	 */
	private Drawable getDrawable(Drawable drawable,int i){
		// The attribute is read only when the field is still null, so an image that is already set
		// is kept. For example, if only uncheckedEnabledImg is configured, all four states show
		// that one image.
		if (drawable == null) {
			TypedArray tdarr = context.obtainStyledAttributes(attrs, R.styleable.TbcRadioButton);
			Drawable drawableRes = tdarr.getDrawable(i);
			// 未配置时使用未选中可用状态的图片
			drawable = drawableRes != null ? drawableRes
					 : unCheckedEnabledImg;
			tdarr.recycle();
		}
		return drawable;
	}
	
	/**
	 *	初始化按钮不同状态下的颜色
	 */
	private void initColorStates(){
		TypedArray tdarr = context.obtainStyledAttributes(attrs, R.styleable.TbcRadioButton);
		// 未配置时使用按钮自身的文字颜色
		normalColor = tdarr.getColor(R.styleable.TbcRadioButton_radioButton_text_color, getCurrentTextColor());
		// A colour value of 0 counts as not configured, so the checked and disabled text fall back
		// to normalColor.
		int checkedColorRes = tdarr.getColor(R.styleable.TbcRadioButton_radioButton_check_text_color, 0);
		if(checkedColorRes != 0 )this.checkedColor = checkedColorRes;
		else this.checkedColor= normalColor;
		
		int disableColorRes = tdarr.getColor(R.styleable.TbcRadioButton_radioButton_disable_text_color, 0);
		if(disableColorRes != 0) this.disableColor = disableColorRes;
		else this.disableColor = normalColor;
		
		tdarr.recycle();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// updateState runs after super, so isEnabled already returns the new value.
		updateState();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// updateState runs after super, so isChecked already returns the new value.
		updateState();
	}
		
	public Drawable getUnCheckedEnabledImg() {
		return unCheckedEnabledImg;
	}

	/**
	 * This does not call updateState; the new image is used the next time the state changes.
	 */
	public void setUnCheckedEnabledImg(Drawable unCheckedEnabledImg) {
		this.unCheckedEnabledImg = unCheckedEnabledImg;
	}

	public Drawable getUnCheckedDisnabledImg() {
		return unCheckedDisnabledImg;
	}

	public void setUnCheckedDisnabledImg(Drawable unCheckedDisnabledImg) {
		this.unCheckedDisnabledImg = unCheckedDisnabledImg;
	}

	public Drawable getCheckedEnabledImg() {
		return checkedEnabledImg;
	}

	public void setCheckedEnabledImg(Drawable checkedEnabledImg) {
		this.checkedEnabledImg = checkedEnabledImg;
	}

	public Drawable getCheckedDisnabledImg() {
		return checkedDisnabledImg;
	}

	public void setCheckedDisnabledImg(Drawable checkedDisnabledImg) {
		this.checkedDisnabledImg = checkedDisnabledImg;
	}

	public LocationImg getLocationImg() {
		return locationImg;
	}

	/**
	 * This does not redraw; the new position is used the next time the state changes.
	 */
	public void setLocationImg(LocationImg locationImg) {
		this.locationImg = locationImg;
	}
	
}

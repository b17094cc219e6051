/*
 * A compound view with a minus button, a value label and a plus button, inflated from
 * add_and_sub_view, that holds an integer between a minimum and a maximum. The constructor
 * inflates the layout, reads the XML attributes, then styles and wires the children, in that
 * order, since initViews uses the colors, drawables and default value that readAttributes sets.
 * Button taps step mValue by the interval and clamp it; tapping the label opens a MaterialDialog
 * number input whose result is clamped the same way. getValue returns mValue, which starts at the
 * default and then changes only through taps and the dialog.
 */
package com.obmevia.virgosdk.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.regex.Pattern;

import com.obmevia.virgo.R;

/**
 * 加减控件
 */
public class IncreaseDecreaseView extends RelativeLayout implements View.OnClickListener {

    // 默认值
    private static int DEFAULT_DEFAULT_VALUE = 20;
    private static int DEFAULT_MAX_VALUE = 100;
    private static int DEFAULT_MIN_VALUE = 0;
    private static int DEFAULT_INTERVAL = 1;
    private static int DEFAULT_BTN_BG_COLOR = 0xFF613786;
    private static int DEFAULT_VALUE_BG_COLOR = 0xFF512786;
    private static int DEFAULT_BTN_TEXT_COLOR = Color.WHITE;
    private static int DEFAULT_VALUE_TEXT_COLOR = Color.WHITE;

    /**
     * The start value from idvDefaultValue; it fills the label and seeds mValue but is not clamped
     * into the min and max range.
     */
    private int mDefaultValue = DEFAULT_DEFAULT_VALUE;  /* 默认初始值 */
    private int mMaxValue = DEFAULT_MAX_VALUE;          /* 最大值 */
    private int mMinValue = DEFAULT_MIN_VALUE;          /* 最小值 */
    /**
     * The amount added or taken away on each button tap.
     */
    private int mInterval = DEFAULT_INTERVAL;           /* 步进值 */
    private Drawable mBtnBgColor;   /* 按钮背景色 */
    private Drawable mValueBgColor; /* 中间文字背景色 */
    private int mBtnTextColor;      /* 控件字体颜色 */
    private int mValueTextColor;    /* 数值字体颜色 */

    private TextView mIncreaseBtn;
    private TextView mDecreaseBtn;
    private TextView mValueTextView;
    /**
     * The current value; each tap and each dialog entry clamps it into mMinValue to mMaxValue.
     */
    private int mValue;
    private int mWidth, mHeight;

    private Context mContext;

    public IncreaseDecreaseView(Context context) {
        this(context, null);
    }

    public IncreaseDecreaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncreaseDecreaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // The layout must be inflated before initViews looks up the children by id.
        LayoutInflater.from(mContext).inflate(R.layout.add_and_sub_view, this);
        readAttributes(attrs);
        initViews();
    }

    public int getValue() {
        return mValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 读取属性值
     */
    private void readAttributes(AttributeSet attrs) {
        // No default style attribute or resource is given, so values come from the XML attributes
        // or the theme, and otherwise from the defaults passed to each getter.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.IncreaseDecreaseView, 0, 0);
        if (a != null) {
            mDefaultValue = a.getInt(R.styleable.IncreaseDecreaseView_idvDefaultValue, DEFAULT_DEFAULT_VALUE); /* 设置中间默认值 */
            mMaxValue = a.getInt(R.styleable.IncreaseDecreaseView_idvMaxValue, DEFAULT_MAX_VALUE); /* 设置最大值 */
            mMinValue = a.getInt(R.styleable.IncreaseDecreaseView_idvMinValue, DEFAULT_MIN_VALUE); /* 设置最小值 */
            mInterval = a.getInt(R.styleable.IncreaseDecreaseView_idvInterval, DEFAULT_INTERVAL); /* 步进值 */

            /* 背景色 */
            if (a.hasValue(R.styleable.IncreaseDecreaseView_idvBtnBgColor))
                mBtnBgColor = a.getDrawable(R.styleable.IncreaseDecreaseView_idvBtnBgColor);
            // Each background drawable is read only when its attribute is present, so an absent
            // one stays null and initViews falls back to a fixed color.
            if (a.hasValue(R.styleable.IncreaseDecreaseView_idvValueBgColor))
                mValueBgColor = a.getDrawable(R.styleable.IncreaseDecreaseView_idvValueBgColor);
            mBtnTextColor = a.getColor(R.styleable.IncreaseDecreaseView_idvBtnTextColor, DEFAULT_BTN_TEXT_COLOR);
            mValueTextColor = a.getColor(R.styleable.IncreaseDecreaseView_idvValueTextColor, DEFAULT_VALUE_TEXT_COLOR);

            // All reads happen before this call, because a recycled TypedArray must not be used
            // again.
            a.recycle();
            // mValue starts equal to the default that initViews puts in the label.
            mValue = mDefaultValue;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mValueTextView = (TextView) findViewById(R.id.quantity_value);
        mValueTextView.setWidth(mHeight); /* 设置Text的宽度 */
        mValueTextView.setText(mDefaultValue + "");
        mValueTextView.setTextColor(mValueTextColor);
        // A drawable from XML takes priority; otherwise a solid default color fills the
        // background.
        if (mValueBgColor != null)
            mValueTextView.setBackground(mValueBgColor);
        else
            mValueTextView.setBackgroundColor(DEFAULT_VALUE_BG_COLOR);

        mIncreaseBtn = (TextView) findViewById(R.id.increase_btn);
        mDecreaseBtn = (TextView) findViewById(R.id.decrease_btn);
        mIncreaseBtn.setWidth(mHeight);
        mDecreaseBtn.setWidth(mHeight);

        if (mBtnBgColor != null) { /* 设置背景颜色 */
            mIncreaseBtn.setBackground(mBtnBgColor);
            mDecreaseBtn.setBackground(mBtnBgColor);
        } else { /* 设置默认色 */
            mIncreaseBtn.setBackgroundColor(DEFAULT_BTN_BG_COLOR);
            mDecreaseBtn.setBackgroundColor(DEFAULT_BTN_BG_COLOR);
        }

        mIncreaseBtn.setTextColor(mBtnTextColor);
        mDecreaseBtn.setTextColor(mBtnTextColor);

        // This view handles all three clicks and tells them apart by id in onClick.
        mValueTextView.setOnClickListener(this);
        mIncreaseBtn.setOnClickListener(this);
        mDecreaseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int btnId = v.getId();
        if (btnId == R.id.decrease_btn) { /* 递减 */
            // Subtract, then clamp: with value 3, interval 5 and min 0, 3 - 5 = -2 becomes 0.
            mValue -= mInterval;
            mValue = mValue < mMinValue ? mMinValue : mValue;
            mValueTextView.setText(mValue + "");
        } else if (btnId == R.id.increase_btn) { /* 递增 */
            // Add, then clamp: with value 98, interval 5 and max 100, 103 is cut back to 100.
            mValue += mInterval;
            mValue = mValue > mMaxValue ? mMaxValue : mValue;
            mValueTextView.setText(mValue + "");
        } else if (btnId == R.id.quantity_value) {
            // If the label text contains any non-digit, such as the minus sign of a negative
            // value, the dialog starts at 0.
            int value = 0;
            if (isDigitsOnly(mValueTextView.getText().toString().trim()))
                value = Integer.valueOf(mValueTextView.getText().toString());

            showInputDialog(value);
        }
    }

    /**
     * 输入框显示
     * @param value 初始值
     */
    private void showInputDialog(int value) {
        // The current value serves as both the prefill and the hint of the input field.
        String content = value + "";
        // With one to four characters and a plain number input type with no sign flag, the dialog
        // accepts at most 9999 and no minus sign before clamping.
        int maxLength = 4;
        new MaterialDialog.Builder(mContext)
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .inputRange(1, maxLength)
                .positiveText(R.string.save)
                .input(content, content, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The typed value is clamped to the min and max range before it replaces mValue;
                        // later button clicks clamp from this value.
                        mValue = Integer.valueOf(input.toString().trim());
                        mValue = mValue > mMaxValue ? mMaxValue : mValue;
                        mValue = mValue < mMinValue ? mMinValue : mValue;
                        mValueTextView.setText(mValue + "");
                    }
                })
                .show();
    }

    /**
     * 检查是否输入是Digits
     * @param str 输入的字串
     */
    private boolean isDigitsOnly(String str) {
        // matches() needs the whole string to fit, and the pattern allows zero or more digits, so
        // an empty string also matches.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }
}
